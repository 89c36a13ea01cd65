/*
 * Posts a map to SdkParams.baseUrl plus a path through HttpUtil.postJson on the calling thread and
 * returns the JSON reply, retrying when no reply comes back.
 */
package com.adsdk.report.core.net;

import android.util.Log;

import com.adsdk.report.core.util.SdkParams;
import com.torrora.android.sdk.connect.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class HttpClient {

    /**
     * Total number of attempts, not extra retries after the first.
     */
    private final int retryCount;

    HttpClient() {
        retryCount = 3;
    }

    public static HttpClient getInstance() {
        return HttpClientHolder.instance;
    }

    /**
     * Synchronous call, retried up to three times.
     */
    public JSONObject post(String path, Map data) {
        JSONObject result = null;
        int count = 0;
        // Pre-increment makes count run 1, 2, 3, giving three attempts; a null reply is retried at
        // once with no delay, and the first non-null reply ends the loop.
        while (++count <= retryCount) {
            String urlString = String.format("%s%s", SdkParams.baseUrl, path);
            Log.d("qk.ad.sdk.cm", "post " + path + ", try " + count + " time");
            result = HttpUtil.postJson(urlString, data);
            if (result != null) {
                break;
            }
        }
        // After three null replies the caller receives {"result":false} instead of null.
        if (result == null) {
            try {
                result = new JSONObject();
                result.put("result", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
