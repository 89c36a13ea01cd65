// Stands in for the Firebase JobDispatcher's JobParameters.
package com.firebase.jobdispatcher;

public interface JobParameters {
	String getTag();
}
