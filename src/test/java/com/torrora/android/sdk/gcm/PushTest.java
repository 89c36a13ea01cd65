/*
 * Starts the FCM message service, the token refresh service and the job service as Robolectric
 * services, then checks the posted notifications, the stored token and the job's stop state. The
 * message test fakes a running task so that the notification's content intent can be compared with
 * its top activity.
 */
package com.torrora.android.sdk.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torrora.android.sdk.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void messageWithNotificationIsShownWithItsBody() {
        TestSdk.init();
        // the device's part: the game's activity is on top of the running task
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The activity class name is made up inside the app's package; the notification's content
        // intent must target this component.
        top.topActivity = new ComponentName(app.getPackageName(), app.getPackageName() + ".GameActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A message without a gcm.notification.body extra must not post any notification.
        deliver(new Intent().putExtra("from", "sender").putExtra("score", "3"));
        assertTrue("a data-only message shows nothing", shadowOf(nm).getAllNotifications().isEmpty());

        deliver(new Intent().putExtra("from", "sender").putExtra("gcm.notification.body", "Your gift is ready"));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Your gift is ready", shadowOf(n).getContentText().toString());
        // A null channel id fails this assertion, and a non-null one must name a channel that is
        // registered with the manager.
        assertNotNull("posted on an existing channel", n.getChannelId() == null ? null : nm.getNotificationChannel(n.getChannelId()));
        assertEquals(top.topActivity, shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void tokenRefreshKeepsTheInstanceToken() {
        // Cleared first, so the equality check shows that the service itself wrote the token.
        TokenRefreshService.token = "";
        Robolectric.buildService(TokenRefreshService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TokenRefreshService.token);
    }

    @Test
    public void jobFinishesAtOnceAndIsNotRetried() {
        MyJobService job = Robolectric.buildService(MyJobService.class, new Intent().putExtra("tag", "sync"))
                .create().startCommand(0, 1).get();
        assertTrue("no work left running", shadowOf(job).isStoppedBySelf());
        // Returning false from onStopJob means the job is not rescheduled.
        assertFalse("not retried", job.onStopJob(null));
    }

    private void deliver(Intent message) {
        // Each delivery builds a new service and passes the message as its start intent.
        Robolectric.buildService(MyFCMService.class, message).create().startCommand(0, 1);
    }
}
