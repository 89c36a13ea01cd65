// Stands in for the attribution tracker SDK: records and logs the events the game reports.
package com.jalravia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	private static final Tracker instance = new Tracker();
	private final List<String> events = new ArrayList<String>();
	private String devKey;
	private String customerUserId;

	public static Tracker getInstance() {
		return instance;
	}

	public synchronized void init(Application application, String devKey) {
		this.devKey = devKey;
		Log.d("Tracker", "init devKey=" + devKey);
	}

	public synchronized void start(Activity activity) {
		Log.d("Tracker", "start " + activity.getClass().getName() + " devKey=" + devKey);
	}

	public synchronized void trackEvent(Context context, String name, Map<String, Object> values) {
		events.add(name);
		Log.d("Tracker", "event " + name + " " + values + " user=" + customerUserId);
	}

	public synchronized void setCustomerUserId(String userId) {
		customerUserId = userId;
	}

	public synchronized String getDevKey() {
		return devKey;
	}

	public synchronized List<String> getTrackedEvents() {
		return new ArrayList<String>(events);
	}
}
