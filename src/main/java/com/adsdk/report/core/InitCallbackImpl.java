/*
 * Receives the advertising ID requested by AdSdk.init, stores it with the channel, device model
 * and app name in the static SdkParams fields that server reports read, and then starts server
 * tracking through EventReporter.initTracking, which runs only after those fields are set.
 */
package com.adsdk.report.core;

import android.app.Activity;
import android.util.Log;

import com.adsdk.report.core.callback.InitCallback;
import com.adsdk.report.core.util.EventReporter;
import com.adsdk.report.core.util.SdkParams;
import com.torrora.android.sdk.utils.SdkUtils;

class InitCallbackImpl implements InitCallback {

    final AdSdk owner;
    private final String channel;
    private final Activity activity;

    InitCallbackImpl(AdSdk owner, String channel, Activity activity) {
        this.owner = owner;
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onAdIdReceived(String aid) {
        Log.d("qk.ad.sdk.qas", "init adid:" + aid);
        SdkParams.adId = aid;
        SdkParams.channel = this.channel;
        SdkParams.deviceModel = SdkUtils.getDeviceModel(activity);
        SdkParams.appName = SdkUtils.getAppName(activity);

        EventReporter.initTracking(activity, channel);
    }
}
