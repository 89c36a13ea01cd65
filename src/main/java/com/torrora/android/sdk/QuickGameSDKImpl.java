package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrora.android.sdk.activity.HWLoginActivity;

/**
 * The SDK's entry point for the game: init once with the game's codes, then login to open the
 * account screens.
 */
public class QuickGameSDKImpl {

    /** Settings the game sets before init: show the Google button, share the saved account between apps. */
    public static boolean isShowGooglePlus = false;
    public static boolean isUseSharePath = false;

    /** Texts cached from the server: the user agreement (RegisterFragment) and the notice (the service). */
    public static String agreementContent = null;
    public static String noticeContent = null;

    private static final QuickGameSDKImpl instance = new QuickGameSDKImpl();

    private Context context;
    private String productCode;
    private String channelCode;

    public static QuickGameSDKImpl getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String channelCode) {
        Log.d("QuickGameSDKImpl", "init productCode=" + productCode + ", channelCode=" + channelCode);
        this.context = activity.getApplicationContext();
        this.productCode = productCode;
        this.channelCode = channelCode;
    }

    public void login(Activity activity) {
        activity.startActivity(new Intent(activity, HWLoginActivity.class));
    }

    /**
     * Resources are found by name in the game's package, so the SDK needs no generated R class.
     */
    public int getResourceId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public Context getContext() {
        return context;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
