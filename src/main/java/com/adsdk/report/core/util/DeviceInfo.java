/*
 * Gives each device a stable id: getInstance wraps the application context, and getDeviceId reads
 * "device_id" from the "qk_ad_sdk" preferences, storing a new random UUID the first time.
 */
package com.adsdk.report.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfo {

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * Made once and kept in the app's preferences, so it stays the same for this device.
     */
    public String getDeviceId() {
        // The lock is on the class because getInstance returns a new object on each call, so two
        // threads can never both see null and store different ids.
        synchronized (DeviceInfo.class) {
            SharedPreferences sp = context.getSharedPreferences("qk_ad_sdk", Context.MODE_PRIVATE);
            String deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString("device_id", deviceId).apply();
            }
            return deviceId;
        }
    }
}
