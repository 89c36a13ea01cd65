/*
 * Gathers device and session fields from DeviceInfo, lays the caller's params over them as
 * strings, then signs the whole map with SdkUtils.signParams and adds the result under "sign".
 */
package com.torrora.android.sdk.connect;

import android.content.Context;

import com.torrora.android.sdk.utils.DeviceInfo;
import com.torrora.android.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fields of a server request: the call's own params, the device fields and their sign.
 */
public class RequestBuilder {

    public static HashMap<String, String> build(Context context, Map params) {
        DeviceInfo info = DeviceInfo.create(context);
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("sdkVersion", String.valueOf(info.getSdkVersion()));
        fields.put("gameVersion", String.valueOf(info.getGameVersion()));
        fields.put("deviceId", info.getDeviceId());
        fields.put("platform", String.valueOf(info.getPlatform()));
        fields.put("productCode", info.getProductCode());
        fields.put("channelCode", info.getChannelCode());
        fields.put("token", info.getToken());
        fields.put("time", String.valueOf(info.getTime()));
        if (params != null) {
            // Params go in after the device fields, so a param with the same key, for example
            // "time", replaces the device value before signing; a null value becomes an empty
            // string.
            for (Object key : params.keySet()) {
                Object value = params.get(key);
                fields.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
            }
        }
        // Computed only after every other field is in, so a field changed after this point is not
        // covered by the sign.
        fields.put("sign", SdkUtils.signParams(fields));
        return fields;
    }
}
