/*
 * Builds event reports and posts them to the report server off the caller's thread. Each public
 * track method fills a map with its own fields, using userParams for the user id and name keys
 * they share. send merges that map with the SdkParams values and the device id, then queues it on
 * the single executor. The executor signs the map with RequestSigner, and post chooses the
 * ApiEndpoints call by event name. initTracking stores the application context that send needs to
 * look up the device id.
 */
package com.adsdk.report.core.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.report.core.net.ApiEndpoints;
import com.adsdk.report.core.net.RequestSigner;
import com.torrora.android.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Server reports. Each is sent on one background thread, in call order.
 */
public class EventReporter {

    // A daemon thread, so a pending report never keeps the process alive.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The fixed name marks report work in thread dumps; the single thread is what keeps
            // reports in call order.
            Thread t = new Thread(r, "qk-ad-report");
            t.setDaemon(true);
            return t;
        }
    });
    // Set by initTracking; reports sent before it carry no device id.
    private static Context context;

    public static void initTracking(Activity activity, String channel) {
        // The application context is kept rather than the activity, so the static field does not
        // hold on to a finished activity.
        context = activity.getApplicationContext();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", channel);
        // Because send lets event params win, this channel replaces SdkParams.channel: if
        // SdkParams.channel is "a" and the game passes "b", the init report carries "b".
        send("init", params);
    }

    public static void trackRegistration(String userId, String username) {
        send("register", userParams(userId, username));
    }

    public static void trackLogin(String userId, String username) {
        send("login", userParams(userId, username));
    }

    public static void trackPayment(String purchaseAmount, String orderId, String purchaseContents,
                                    String purchaseCategory, String userId, String userName,
                                    String currencyIsoCode, String paymentInfoChannel, String receiptId,
                                    String productId, String vipLevel, String serverId) {
        HashMap<String, String> params = userParams(userId, userName);
        params.put("af_revenue", purchaseAmount);
        params.put("orderId", orderId);
        params.put("af_content_id", purchaseContents);
        params.put("af_content_type", purchaseCategory);
        params.put("af_currency", currencyIsoCode);
        params.put("af_payment_info_channel", paymentInfoChannel);
        params.put("af_iap_receipt_id", receiptId);
        params.put("af_iap_productId", productId);
        params.put("af_vip_level", vipLevel);
        params.put("serverId", serverId);
        send("paySuccess", params);
    }

    public static void trackRoleUpdate(Boolean isCreateRole, String roleId, String roleName,
                                       String roleLevel, String roleServerId, String roleServerName,
                                       String roleBalance, String roleVipLevel, String rolePartyName,
                                       String userId, String userName) {
        HashMap<String, String> params = userParams(userId, userName);
        // String.valueOf takes the Object overload for a Boolean, so a null isCreateRole is sent
        // as the text "null" instead of throwing.
        params.put("af_isCreateRole", String.valueOf(isCreateRole));
        params.put("af_roleId", roleId);
        params.put("af_roleName", roleName);
        params.put("af_roleLevel", roleLevel);
        params.put("af_roleServerId", roleServerId);
        params.put("af_roleServerName", roleServerName);
        params.put("af_roleBalance", roleBalance);
        params.put("af_roleVipLevel", roleVipLevel);
        params.put("af_rolePartyName", rolePartyName);
        send("updateGameRoleInfo", params);
    }

    private static HashMap<String, String> userParams(String userId, String userName) {
        HashMap<String, String> params = new HashMap<String, String>();
        // HashMap accepts null values, so a missing user id or name is sent as a null entry and
        // not rejected here.
        params.put("af_customer_user_id", userId);
        params.put("af_customer_username", userName);
        return params;
    }

    /**
     * Adds the shared fields (the event's own params win), signs, and posts off the caller's thread.
     */
    private static void send(final String name, HashMap<String, String> eventParams) {
        // A fresh map per call, filled on the caller's thread, means a queued report keeps the
        // values SdkParams held when it was tracked, even if they change before it is sent.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("adId", SdkParams.adId);
        params.put("channel", SdkParams.channel);
        params.put("deviceModel", SdkParams.deviceModel);
        params.put("appName", SdkParams.appName);
        if (context != null) {
            // The device id is read on the caller's thread; the first call may write it to
            // preferences.
            params.put("deviceId", DeviceInfo.getInstance(context).getDeviceId());
        }
        // putAll runs last so that any event key that matches a shared key, such as "channel",
        // overwrites it.
        params.putAll(eventParams);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Signing happens inside the task, so the caller never waits on it.
                    JSONObject result = post(name, RequestSigner.buildSignedPayload(params));
                    Log.d("qk.ad.sdk.er", name + " result:" + result);
                } catch (Exception e) {
                    // A failed report is only logged and is not retried; because the exception is
                    // caught inside the task, the executor keeps running the later reports.
                    SdkUtils.logError(e);
                }
            }
        });
    }

    /**
     * Only the names used by the track methods reach here, so the final fallthrough serves
     * "updateGameRoleInfo".
     */
    private static JSONObject post(String name, Map payload) {
        if ("init".equals(name)) {
            return ApiEndpoints.init(payload);
        } else if ("register".equals(name)) {
            return ApiEndpoints.register(payload);
        } else if ("login".equals(name)) {
            return ApiEndpoints.login(payload);
        } else if ("paySuccess".equals(name)) {
            return ApiEndpoints.paySuccess(payload);
        }
        return ApiEndpoints.updateGameRoleInfo(payload);
    }
}
