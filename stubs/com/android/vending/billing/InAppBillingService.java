// Stands in for Google Play's billing service: it answers unpaid (setup ok, nothing owned, a purchase ends user-cancelled) unless test code in this package sets paid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class InAppBillingService extends Service {

    /** When true the purchase screen ends paid. Only code in this package (tests) sets it. */
    static boolean paid = false;

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final AtomicInteger purchaseCount = new AtomicInteger();
    static final KeyPair signingKeys;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            signingKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Owned, not yet consumed purchases by product id: {purchase JSON, signature, token}. */
    final Map<String, String[]> owned = new LinkedHashMap<>();

    final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 ? 0 : 3;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
                throws RemoteException {
            Bundle reply = new Bundle();
            synchronized (owned) {
                if (owned.containsKey(sku)) {
                    reply.putInt(RESPONSE_CODE, 7); // item already owned
                    return reply;
                }
                int n = purchaseCount.incrementAndGet();
                // The purchase screen's outcome rides in its intent, which the host hands back as the result.
                Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
                if (!paid) {
                    screen.putExtra(RESPONSE_CODE, 1); // user cancelled
                } else {
                    try {
                        long time = System.currentTimeMillis();
                        String token = UUID.randomUUID().toString();
                        String json = new JSONObject().put("orderId", "GPA." + time + "-" + n)
                                .put("packageName", packageName).put("productId", sku).put("purchaseTime", time)
                                .put("purchaseState", 0).put("developerPayload", developerPayload)
                                .put("purchaseToken", token).toString();
                        String signature = sign(json);
                        owned.put(sku, new String[]{json, signature, token});
                        screen.putExtra(RESPONSE_CODE, 0).putExtra("INAPP_PURCHASE_DATA", json)
                                .putExtra("INAPP_DATA_SIGNATURE", signature);
                    } catch (Exception e) {
                        throw new RemoteException(e.toString());
                    }
                }
                reply.putInt(RESPONSE_CODE, 0);
                reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, n, screen,
                        PendingIntent.FLAG_UPDATE_CURRENT));
                return reply;
            }
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            synchronized (owned) {
                for (Map.Entry<String, String[]> e : owned.entrySet()) {
                    skus.add(e.getKey());
                    data.add(e.getValue()[0]);
                    signatures.add(e.getValue()[1]);
                }
            }
            Bundle reply = new Bundle();
            reply.putInt(RESPONSE_CODE, 0);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (owned) {
                for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
                    if (it.next()[2].equals(purchaseToken)) {
                        it.remove();
                        return 0;
                    }
                }
            }
            return 8; // item not owned
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The key that checks this stand-in's purchase signatures, as a game's server holds Google Play's. */
    public static PublicKey publicKey() {
        return signingKeys.getPublic();
    }

    /** Signs like Google Play does (SHA1withRSA, base64), with a key pair of this stand-in's own. */
    static String sign(String json) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(signingKeys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
