/*
 * Sends the SDK's requests over a list of base addresses and remembers in currentUrlIndex the one
 * that last answered, so later calls start there. A single shared instance comes from a holder
 * class, which the JVM initialises lazily and once on the first getInstance call. The backup
 * server list is fetched from a separate address, with a Base64 host as its query value. Both
 * request paths return a JSONObject whose result is false, with an error text, rather than null
 * when nothing answers.
 */
package com.torrora.android.sdk.connect;

import android.util.Base64;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class ConnectManager {

    private static class InstanceHolder {
        static ConnectManager instance = new ConnectManager();
    }

    public static ConnectManager getInstance() {
        return ConnectManager.InstanceHolder.instance;
    }

    /**
     * Start position for the next post, kept only after a successful response.
     */
    private int currentUrlIndex = 0;
    /**
     * Public and mutable, so it may be replaced at runtime, which is why post reduces
     * currentUrlIndex modulo its length first.
     */
    public static String[] accessUrls = {
            "https://api.example/"
    };
    // where the backup server list is fetched; the base64 host is appended
    public static String backupServerListUrl = "http://203.0.113.10:89/api/serverlist?host=";

    ConnectManager() {
    }

    public JSONObject getBackupDomain() {
        Log.d("QGConnectManager", "开始获取备用域名地址...");
        String encodedHost = Base64.encodeToString( "http://api.example".getBytes(), Base64.DEFAULT );
        Log.d("QGConnectManager", "Base64---->" + encodedHost);
        String url = backupServerListUrl
                + encodedHost;
        Log.d("QGConnectManager","final url = "+url);

        JSONObject returnJsonObject = HttpUtil.fetchJson(url);
        // A null from fetchJson marks failure; the object built below has the same result and
        // error shape as the one post builds.
        if(returnJsonObject ==null){
            Log.d("QGConnectManager","result is null!");
            try {
                returnJsonObject = new JSONObject();
                returnJsonObject.put("result", false);
                returnJsonObject.put("error", "Connection failed, please check your network.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return returnJsonObject;
    }

    public JSONObject post(String route, final Map params) {

        for (int i = 0; i < accessUrls.length; i++) {
            Log.d("Overseas", "ACCESS_URLS = " + accessUrls[i]);
        }

        currentUrlIndex %= accessUrls.length; // a shorter accessUrls must not leave the start index past its end
        int thisUrlIndex = currentUrlIndex;
        JSONObject result = null;
        int iteration = 0;
        String url=null;
        // each address is tried twice before switching to the next; stops after a full round
        while (true) {
            // With one address and start index 0: attempts 1 and 2 use index 0, then iteration 3
            // moves to index 1, wraps to 0, equals the start and breaks.
            iteration += 1;
            if (iteration > 2) {
                thisUrlIndex += 1;

                if (thisUrlIndex >= accessUrls.length) {
                    thisUrlIndex = 0;
                }

                // Reaching the start index again means every address has been tried, which is the
                // only way out of the loop other than a response.
                if (thisUrlIndex == currentUrlIndex) {
                    break;
                }
                iteration = 0;
            }

            if (thisUrlIndex >= accessUrls.length) {
                thisUrlIndex = 0;
            }
            url = String.format("%s%s", accessUrls[thisUrlIndex], route);
            Log.d("QGConnectManager", "post request===" + url);
            result = HttpUtil.postJson(url, params);
            if (result != null) {
                if (thisUrlIndex != currentUrlIndex) {
                    // Later calls begin at the address that just answered instead of retrying dead
                    // ones first.
                    currentUrlIndex = thisUrlIndex;
                }
                return result;
            }
        }

        // Always true here, because the loop only breaks after every attempt returned null.
        if(result ==null){
            try {
                result = new JSONObject();
                result.put("result", false);
                result.put("error", "Connection failed, please check your network.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

}
