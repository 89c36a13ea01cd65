/*
 * Two static helpers for the account screens: showMessage shows a short toast over the given
 * activity, and reportPage sends a "page_view" event carrying the page title to the Tracker
 * singleton.
 */
package com.torrora.android.sdk.account.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jalravia.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages for the user and page events for the attribution tracker.
 */
public class EventReporter {

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void reportPage(Context context, String title) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("title", title);
        Tracker.getInstance().trackEvent(context, "page_view", values);
    }
}
