/*
 * Handles incoming Firebase Cloud Messaging messages. Every message is logged, and only one that
 * carries a notification part is shown as a local notification; data-only messages are just
 * logged. Tapping the notification reopens whatever activity was on top of the task stack at
 * receipt, found through ActivityManager. The channel is created on API 26 and later, and a fixed
 * notification id means each new message replaces the previous one.
 */
package com.torrora.android.sdk.gcm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.resource.DrawableRes;

import java.util.List;

/**
 * @description: 服务器给客户端推送的接收服务类
 */

public class MyFCMService extends FirebaseMessagingService {

  /**
   * 获取当前栈顶activity的短类名
   */
  private String getTopActivityName() {

    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
    // An empty task list would throw IndexOutOfBoundsException here.
    ActivityManager.RunningTaskInfo topTask = runningTaskInfos.get(0);
    // The short name starts with a dot when the class is in the application's package, which
    // showNotification expands.
    return topTask.topActivity.getShortClassName();
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    Log.d("MyFCMService", "From: " + remoteMessage.getFrom());

    if (remoteMessage.getData().size() > 0) {
      Log.d("MyFCMService", "Message data payload: " + remoteMessage.getData());
    }

    if (remoteMessage.getNotification() != null) {
      Log.d("MyFCMService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }

    // Create Intent and rest is handled in notification
    if (remoteMessage.getNotification() != null) {
      showNotification(remoteMessage.getNotification().getBody());
    }
  }

  private void showNotification(String messageBody) {

    String launchName = getTopActivityName();
    Log.d("MyFCMService", "launchName:" + launchName);
    Intent intent = new Intent();
    // For example ".MainActivity" becomes the package name followed by ".MainActivity", while an
    // already fully qualified name is used as it is.
    intent.setClassName(this, launchName.startsWith(".") ? getPackageName() + launchName : launchName);
    // If that activity is already in the task, the activities above it are closed instead of a new
    // copy being stacked on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // With FLAG_ONE_SHOT the pending intent can fire only once, and request code 0 is reused for
    // every message.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT);

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // This channel id has to match the one created below, or on API 26 and later the notification
    // has no channel to post to.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm_default_channel")
        .setSmallIcon(DrawableRes.icStatIcNotification)//Set the small icon
        .setContentTitle("Test Message")
        .setContentText(messageBody)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent);//Set the intent that will fire when the user taps the notification

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     *版本小于26的情况下，不创建notificationChannel
     **/
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel("fcm_default_channel","Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
    }

    // Reusing id 0 replaces any earlier notification from this service instead of adding another.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
  }
}
