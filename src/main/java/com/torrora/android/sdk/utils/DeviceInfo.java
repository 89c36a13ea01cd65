/*
 * Holds a snapshot of version, device, product, channel and session fields, taken once in create,
 * with getters for callers and toString for logging. The token is the current session's auth token
 * when one exists and is non-empty. Otherwise it is the md5 of the creation time in milliseconds,
 * so every instance built by create carries a non-empty token.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.report.core.AdSdk;
import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.service.SessionManager;

public class DeviceInfo {

    private int sdkVersion;
    private int gameVersion;
    private String deviceId;
    private int platform;
    private String productCode;
    private String channelCode;
    private String token;
    private long time;


    public static DeviceInfo create(Context context) {
        DeviceInfo info = new DeviceInfo();

        info.sdkVersion = SdkUtils.getSdkVersion();
        info.gameVersion = SdkUtils.getAppVersionCode(context);
        info.deviceId = AdSdk.getInstance().getDeviceId(context);
        // Platform is fixed at 1 for every instance built here.
        info.platform = 1;
        info.productCode = QuickGameSDKImpl.getInstance().getProductCode();
        info.channelCode = QuickGameSDKImpl.getInstance().getChannelCode();

        // Captured before the token so the fallback hash below can use it; getTime returns the
        // same value.
        info.time = System.currentTimeMillis();

        if(SessionManager.getInstance().getSession() != null) {
            info.token = SessionManager.getInstance().getSession().getAuthToken();
        }
        // Covers both a missing session and a session whose token is null or empty. For time
        // 12345, the fallback is md5("12345"), a 32-character hex string.
        if(TextUtils.isEmpty(info.token)) {
            info.token = SdkUtils.md5(""+info.time);
        }

        Log.d("quickgameservice", "deviceInfo=" + info.toString());

        return info;
    }


    public int getSdkVersion() {
        return sdkVersion;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPlatform() {
        return platform;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "QGDeviceInfo{" +
                "sdkVersion=" + sdkVersion +
                ", gameVersion=" + gameVersion +
                ", deviceId='" + deviceId + '\'' +
                ", platform=" + platform +
                ", productCode='" + productCode + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", token='" + token + '\'' +
                ", time=" + time +
                '}';
    }
}
