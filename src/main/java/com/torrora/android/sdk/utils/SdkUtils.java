/*
 * Static helpers shared across the SDK: package and manifest lookups, md5 hashing, AES encryption,
 * request signing, locale, network, telephony, screen and advertising-id queries. Many of the
 * lookups catch their own exceptions and return a fallback such as 0, -1, "0", "" or "unknown".
 * The network-type, connection and screen-size helpers can still throw if a system service is
 * missing.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.adsdk.report.core.callback.InitCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.torrora.android.sdk.utils.log.QGLog;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtils {

    /**
     * Fixed value reported as the SDK version; DeviceInfo.create reads it.
     */
    public static int getSdkVersion() {
        return 120;
    }

    public static int getAppVersionCode(Context context){
        // There are three outcomes: the package's versionCode, -1 if no PackageInfo came back, or
        // 0 if the name lookup failed.
        int appVersionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
            appVersionCode = packageInfo ==null ? -1:packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

    public static String getMetaDataString(Context context,String name){
        try {
            Log.d("QGSdkUtils", "getMetaData");
            ApplicationInfo info=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info.metaData!=null){
                if (info.metaData.containsKey(name)) {
                    String result = info.metaData.getString(name);
                    QGLog.d("QGSdkUtils", "metaData is:" + result);
                    return result;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            QGLog.LogException(e);
        }
        // Returned both when the key is absent and when there is no meta-data bundle, so callers
        // cannot tell these apart from a stored "unknown".
        return "unknown";
    }
    public static int getMetaDataInt(Context context,String name){
        try {
            Log.d("QGSdkUtils", "getMetaData");
            ApplicationInfo info=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info.metaData!=null){
                if (info.metaData.containsKey(name)) {
                    // Bundle.getInt returns 0 for a value of another type, so a string entry also
                    // yields 0, the same as the not-found fallback.
                    int result = info.metaData.getInt(name);
                    QGLog.d("QGSdkUtils", "metaData is:" + result);
                    return result;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            QGLog.LogException(e);
        }
        return 0;
    }
    /**
     * Hashes the UTF-8 bytes and renders each digest byte as two lowercase hex digits, giving 32
     * characters. For a digest byte 0x0A, toHexString gives "a" and the branch pads it to "0a".
     */
    public static String md5(String md5Str) {
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(md5Str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] messageDigest = algorithm.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking with 0xFF widens the signed byte to 0..255, so a byte of -1 prints as "ff"
            // rather than as a sign-extended value.
            if(Integer.toHexString(0xFF & messageDigest[i]).length()==1){
                hexString.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
            }else{
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            }
        }
        return hexString.toString();
    }
    /**
     * Encrypts with AES in ECB mode with PKCS5 padding, using the key string's raw bytes, and
     * returns Base64 text. The key must encode to 16, 24 or 32 bytes for init to accept it. Both
     * strings use the platform default charset.
     */
    public static String encryptAes(String content, String encryptKey) {
        byte[] b = null;
        try {
            SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "AES");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            b = c.doFinal(content.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // Base64.DEFAULT wraps the output with newlines, so callers comparing or embedding the
        // string must allow for them.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    /**
     * Sorts entries by key through a TreeMap and joins them as key=value& in that order. It then
     * appends a fixed suffix and returns the md5 hex of the whole text. For {b=2, a=1}, the hashed
     * text is "a=1&b=2&" plus the suffix. A null value appears as "null", and a null or empty map
     * returns null.
     */
    public static String signParams(HashMap map) {
        if (map != null && map.size() != 0) {
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            treeMap.putAll(map);
            StringBuffer signData=new StringBuffer();
            for(String key:treeMap.keySet()){
                signData.append(key).append("=").append(treeMap.get(key)).append("&");
            }
            signData.append("YOUR_SIGN_KEY");
            String result = md5(signData.toString());
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns only the default locale's language code, such as "en", without the country.
     */
    public static String getLanguage(){
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取应用程序的当前版本号
     */
    public static String getAppVersionName(Context pContext) {
        String tVersionName ;
        PackageManager pm = pContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pContext.getPackageName(),0);
            // Falls back to "0" when the package lookup fails or returns nothing; a null
            // versionName is passed through.
            tVersionName = packageInfo ==null ? "0":packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            tVersionName = "0";
        }
        return tVersionName;
    }
    /**
     * 获取Wifi网络Mac地址
     */
    public static String getWifiMacAddress(Context pContext) {
        // Stays empty when the service is missing, the address is empty, or any exception is
        // thrown.
        String tWifiMacAddress = "";
        WifiManager wifiManager = (WifiManager) pContext
                .getSystemService(Context.WIFI_SERVICE);
        try {
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                tWifiMacAddress = TextUtils.isEmpty(wifiInfo.getMacAddress()) ? ""
                        : wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
        }
        return tWifiMacAddress;
    }

    /**
     * 获取当前网络类型：1) wifi，2) 中国移动，3) 中国联通，4) 中国电信
     */
    public static int getNetworkType(Context pContext) {
        // Result is 0 for no active network or an unrecognised or unreadable operator, 1 for
        // Wi-Fi, and 2 to 4 for the operator codes matched below.
        int tNetworkType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            tNetworkType = 0;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            tNetworkType = 1;
        } else {
            try {
                // 获取网络运营商
                TelephonyManager tm = (TelephonyManager) pContext.getSystemService(
                        Context.TELEPHONY_SERVICE);
                String tSimOperator = tm.getSimOperator();
                // Two codes map to the same value 2. Only exact string matches count, and a null
                // operator falls through to 0.
                if ("46002".equals(tSimOperator) || "46000".equals(tSimOperator)) {
                    tNetworkType = 2;
                } else if ("46001".equals(tSimOperator)) {
                    tNetworkType = 3;
                } else if ("46003".equals(tSimOperator)) {
                    tNetworkType = 4;
                } else {
                    tNetworkType = 0;
                }
            } catch (Exception e) {
                tNetworkType = 0;
            }
        }
        return tNetworkType;
    }

    /**
     * 判断当前网络是否连接
     */
    public static boolean isNetworkConnected(Context pContext) {
        boolean tNetworkConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Needs both an active network and isConnected, so a network that is still connecting
        // counts as false.
        if (network != null && network.isConnected()) {
            tNetworkConnected = true;
        } else {
            tNetworkConnected = false;
        }
        return tNetworkConnected;
    }

    /**
     * 获取SIM所在国家
     */
    public static String getSimCountryIso(Context pContext) {
        String tSimCountryIso ;
        try {
            TelephonyManager tel = (TelephonyManager) pContext.getSystemService(
                    Context.TELEPHONY_SERVICE);
            tSimCountryIso = tel.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
            tSimCountryIso = "";
        }
        return tSimCountryIso;
    }

    /**
     * 获取国家代码 返回如CN,US等
     */
    public static String getCountryCode(Context pContext) {
        String tLocaleCountry ;
        try {
            Locale tLocale = pContext.getResources().getConfiguration().locale;
            tLocaleCountry = tLocale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
            tLocaleCountry = "";
        }

        return tLocaleCountry;
    }

    /**
     * 获取GoogleService的AdId
     */
    public static String getAdvertisingId(Context pContext) {
        String tGoogleAdId="";
        try {
            AdvertisingIdClient.Info tGoogleAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(pContext);
            tGoogleAdId = tGoogleAdInfo.getId();
        } catch (Exception e) {
            // The advertising-id client fails when called on the main thread or without Play
            // services; either way the empty string comes back without logging. fetchAdId meets
            // the thread rule by calling this from a new thread.
            return tGoogleAdId;
        }
        // Normalises a null id to "".
        if (TextUtils.isEmpty(tGoogleAdId)) {
            tGoogleAdId = "";
        } else {
            Log.d("QGSdkUtils", "AdId:" + tGoogleAdId);
        }        return tGoogleAdId;
    }

    /**
     * 获取SubscriberId(IMSI),国际移动用户识别码(的缩写)
     */
    public static String getSubscriberId(Context pContext) {
        String tSubscriberId ;
        try {
            TelephonyManager tel = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, including a missing phone-state permission, gives "".
            tSubscriberId = TextUtils.isEmpty(tel.getSubscriberId()) ? "" : tel.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
            tSubscriberId = "";
        }
        return tSubscriberId;
    }

    /**
     * 获取屏幕尺寸
     *
     * @param pContext
     * @return array - width, height, density
     */
    public static int[] getScreenSize(Context pContext) {
        // Density is the integer densityDpi, for example 480, not the scale factor.
        int[] sSize = new int[3];
        WindowManager vWindowManager = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE));
        Display vDisplay = vWindowManager.getDefaultDisplay();
        DisplayMetrics vDisplayMetrics = new DisplayMetrics();
        vDisplay.getMetrics(vDisplayMetrics);
        sSize[0] = vDisplayMetrics.widthPixels;
        sSize[1] = vDisplayMetrics.heightPixels;
        sSize[2] = vDisplayMetrics.densityDpi;

        return sSize;
    }


    public static void logError(Exception e) {
        Log.e("QGSdkUtils", "error: " + e, e);
    }

    /**
     * 后台线程获取广告标识后回调
     */
    public static void fetchAdId(final Context context, final InitCallback callback) {
        // Each call starts a new thread, so the callback runs off the caller's thread and must do
        // its own thread switching.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onAdIdReceived(getAdvertisingId(context));
            }
        }).start();
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // loadLabel resolves a label resource to text instead of returning its id.
        return context.getApplicationInfo().loadLabel(pm).toString();
    }
}
