package com.torrora.android.sdk.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product as Google Play lists them (JSON with at least "productId").
 */
public class SkuDetails {
    final String sku;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        sku = new JSONObject(jsonSkuDetails).getString("productId");
    }

    public String getSku() { return sku; }
}
