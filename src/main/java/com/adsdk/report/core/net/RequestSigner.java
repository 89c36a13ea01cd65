/*
 * Builds a request body with two entries: data, the parameters as a JSON string encrypted by
 * SdkUtils.encryptAes, and sign, a signature SdkUtils computes over the same parameters. A null
 * map is treated as empty. Any exception makes the method return null rather than a partial map.
 */
package com.adsdk.report.core.net;

import android.util.Log;

import com.torrora.android.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestSigner {

    public static Map buildSignedPayload(HashMap params) {

        JSONObject jsonData = new JSONObject();
        Map postData = null;
        try {
            if (params == null) {
                params = new HashMap();
            }
            if (params != null && params.size() != 0) {
                for (Object key : params.keySet()) {
                    // Keys are cast to String, so a key of any other type throws and the method
                    // returns null.
                    jsonData.put((String) key, params.get(key));
                }
            }
            Log.d("qk.ad.sdk.hru", "cr data:" + jsonData.toString());
            //加密
            String encryptedString = SdkUtils.encryptAes(jsonData.toString(), "YOUR_SECRET_KEY_");
            //签名
            String signature = SdkUtils.signParams(params);
            //组装参数
            postData = new HashMap();
            postData.put("data", encryptedString);
            postData.put("sign", signature);
        } catch (Exception e) {
            postData = null;
        }
        return postData;
    }

}
