/*
 * Singleton facade that a host app calls to report registration, login, role and payment events to
 * two destinations: the Tracker instance and the SDK's own server through EventReporter. init must
 * run first, because it stores the Activity that every Tracker event is sent with, starts Tracker,
 * and requests the advertising ID whose callback fills the shared SdkParams fields.
 * registerSuccess and loginSuccess record the current user in SdkParams, and updateRoleInfo and
 * paySuccess then attach that user to their server reports. Each destination sits in its own try
 * block, so an exception in one is logged and does not stop the other.
 */
package com.adsdk.report.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalravia.Tracker;
import com.adsdk.report.core.util.DeviceInfo;
import com.adsdk.report.core.util.EventReporter;
import com.adsdk.report.core.util.SdkParams;
import com.torrora.android.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class AdSdk {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static AdSdk instance;
    /**
     * Set by init and used as the context for every Tracker event; if an event is reported before
     * init, null is passed instead.
     */
    private Activity activity = null;

    private AdSdk() {
    }

    public static AdSdk getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Get device id with DeviceInfo
     */
    public String getDeviceId(Context context) {
        if (context == null) {
            Log.e("qk.ad.sdk.qas", "getDeviceId but context is null error");
            return "";
        }

        String deviceId = "";
        // Any exception from DeviceInfo is swallowed, so a failed lookup returns the same empty
        // string as a null context.
        try {
            deviceId = DeviceInfo.getInstance(context).getDeviceId();
        } catch (Exception e) {
        }

        return deviceId;
    }

    /**
     * 初始化 App 广告标识以及AppsFlyer 上报实例
     *
     * @param channelId 渠道号
     */
    public void init(Activity activity, String channelId) {
        Log.d("qk.ad.sdk.qas", "init");
        this.activity = activity;
        try {
            // The key is read from manifest meta-data under DEV_KEY; an empty value is only
            // logged, and Tracker is still initialised with it.
            String afDevKey = SdkUtils.getMetaDataString(activity, "DEV_KEY");
            if (TextUtils.isEmpty(afDevKey)) {
                Log.e("qk.ad.sdk.qas", "init...AppsFlyer dev key is empty error");
            }
            // Tracker gets the Application here and the Activity in start; an exception in either
            // is logged and the advertising ID request below still runs.
            Tracker.getInstance().init(activity.getApplication(), afDevKey);
            Tracker.getInstance().start(activity);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
        // SdkParams is filled only when the callback's onAdIdReceived runs, so server reports made
        // before that see whatever SdkParams held beforehand.
        try {
            //初始化上报实例，获取广告标识等参数
            SdkUtils.fetchAdId(activity, new InitCallbackImpl(this, channelId, activity));
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
    }


    /**
     * 更新角色信息上报事件
     */
    public void updateRoleInfo(Boolean af_isCreateRole, String af_roleId, String af_roleName,
                               String af_roleLevel, String af_roleServerId, String af_roleServerName,
                               String af_roleBalance, String af_roleVipLevel, String af_rolePartyName) {
        Log.d("qk.ad.sdk.qas", "updateRoleInfo");

        //AppsFlyer start
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_isCreateRole", af_isCreateRole);
            eventValue.put("af_roleId", af_roleId);
            eventValue.put("af_roleName", af_roleName);
            eventValue.put("af_roleLevel", af_roleLevel);
            eventValue.put("af_roleServerId", af_roleServerId);
            eventValue.put("af_roleServerName", af_roleServerName);
            eventValue.put("af_roleBalance", af_roleBalance);
            eventValue.put("af_roleVipLevel", af_roleVipLevel);
            eventValue.put("af_rolePartyName", af_rolePartyName);

            Tracker.getInstance().trackEvent(this.activity, "af_updateRoleInfo", eventValue);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
        //AppsFlyer end

        //自定义服务器上报
        try {

            // The user ID and name are those saved by the most recent registerSuccess or
            // loginSuccess.
            EventReporter.trackRoleUpdate(af_isCreateRole, af_roleId, af_roleName,
                    af_roleLevel, af_roleServerId, af_roleServerName,
                    af_roleBalance, af_roleVipLevel, af_rolePartyName,
                    SdkParams.userId, SdkParams.userName);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
    }

    /**
     * 注册成功上报事件
     */
    public void registerSuccess(String userId, String username) {
        Log.d("qk.ad.sdk.qas", "registerSuccess");
        //AppsFlyer start
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", userId);
            eventValue.put("af_customer_username", username);

            Tracker.getInstance().trackEvent(this.activity, "af_complete_registration", eventValue);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
        //AppsFlyer end

        //自定义服务器上报
        try {
            // An empty username falls back to the user ID for the server report and SdkParams,
            // e.g. userId "1001" with username "" is stored as name "1001"; the Tracker event
            // above still carried the empty name.
            if (TextUtils.isEmpty(username)) {
                username = userId;
            }
            EventReporter.trackRegistration(userId, username);
            // SdkParams changes only if trackRegistration returns without throwing; otherwise the
            // previous user stays in place.
            SdkParams.userId = userId;
            SdkParams.userName = username;
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
    }

    /**
     * 支付成功上报事件
     *
     * @param purchaseAmount     af_revenue 金额
     * @param purchaseContents   af_content_id 商品ID
     * @param purchaseCategory   af_content_type 商品类型
     * @param currencyIsoCode    af_currency 币种
     * @param paymentInfoChannel af_payment_info_channel 支付方式  google
     * @param af_iap_receipt_id  谷歌付款id
     * @param af_iap_productId   谷歌商品标识
     * @param af_vip_level       VIP等级
     * @param serverId           服务器ID
     */
    public void paySuccess(String purchaseAmount, String orderId, String purchaseContents,
                           String purchaseCategory, String currencyIsoCode, String paymentInfoChannel,
                           String af_iap_receipt_id, String af_iap_productId, String af_vip_level,
                           String serverId) {
        Log.d("qk.ad.sdk.qas", "paySuccess");
        //AppsFlyer start
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Tracker receives only amount, category, content ID and currency; order ID, payment
            // channel, receipt, product, VIP level and server ID go only to the server below.
            eventValue.put("af_revenue", purchaseAmount);
            eventValue.put("af_content_type", purchaseCategory);
            eventValue.put("af_content_id", purchaseContents);
            eventValue.put("af_currency", currencyIsoCode);

            Tracker.getInstance().trackEvent(this.activity, "af_purchase", eventValue);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
        //AppsFlyer end

        //自定义服务器上报
        try {
            EventReporter.trackPayment(purchaseAmount, orderId, purchaseContents, purchaseCategory,
                    SdkParams.userId, SdkParams.userName, currencyIsoCode, paymentInfoChannel,
                    af_iap_receipt_id, af_iap_productId, af_vip_level, serverId);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
    }

    public void loginSuccess(String userId, String username) {
        Log.d("qk.ad.sdk.qas", "loginSuccess");
        //AppsFlyer start
        try {
            Tracker.getInstance().setCustomerUserId(userId);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", userId);
            eventValue.put("af_customer_username", username);
            Tracker.getInstance().trackEvent(this.activity, "af_login", eventValue);
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
        //AppsFlyer end

        //自定义服务器上报
        try {
            // Same fallback and SdkParams update as registerSuccess, so a login replaces the user
            // that later role and payment reports carry.
            if (TextUtils.isEmpty(username)) {
                username = userId;
            }
            EventReporter.trackLogin(userId, username);
            SdkParams.userId = userId;
            SdkParams.userName = username;
        } catch (Exception e) {
            SdkUtils.logError(e);
        }
    }
}
