package com.torrora.android.sdk.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the purchase JSON text and its signature. Send both,
 * unchanged, to the game server for verification (PaymentBinder.verifyGooglePlay).
 */
public class Purchase {
    final String itemType;
    final String originalJson;
    final String signature;
    final String sku;
    final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        sku = json.getString("productId");
        token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    public String getToken() { return token; }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    @Override
    public String toString() {
        return "Purchase(type " + itemType + "): " + originalJson;
    }
}
