// Stands in for the Firebase JobDispatcher's JobService: a start of the service (extra "tag") runs the job.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

	public abstract boolean onStartJob(JobParameters job);

	public abstract boolean onStopJob(JobParameters job);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String tag = intent == null ? null : intent.getStringExtra("tag");
		boolean working = onStartJob(new JobParameters() {
			public String getTag() {
				return tag;
			}
		});
		if (!working) {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
