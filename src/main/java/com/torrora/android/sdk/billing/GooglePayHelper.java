/*
 * Wraps an in-app billing helper behind one shared instance and turns its asynchronous results
 * into GooglePayListener calls. init must run first: it creates the helper and starts setup, then
 * reports the outcome to the listener. After that, queryGoods records the product id and queries
 * inventory, and launchPurchase starts a purchase whose result comes back through
 * onActivityResult. The two consume methods use separate handlers, so current and earlier
 * purchases report through different callbacks. Each handler reads this object's helper, listener
 * and goodsId when its result arrives, and dispose nulls the helper so late results are dropped.
 */
package com.torrora.android.sdk.billing;

import android.app.Activity;
import android.content.Intent;

import com.torrora.android.sdk.billing.iab.IabHelper;
import com.torrora.android.sdk.billing.iab.IabHelper.OnConsumeFinishedListener;
import com.torrora.android.sdk.billing.iab.IabHelper.OnIabPurchaseFinishedListener;
import com.torrora.android.sdk.billing.iab.IabHelper.QueryInventoryFinishedListener;
import com.torrora.android.sdk.billing.iab.IabResult;
import com.torrora.android.sdk.billing.iab.Purchase;

public class GooglePayHelper {

    /**
     * Read by every handler at callback time, so a listener set after a call started still
     * receives its result.
     */
    GooglePayListener listener = null;
    IabHelper helper = null;
   
    /**
     * Product id from the latest queryGoods call; the inventory handler looks up its purchase by
     * this id.
     */
    String goodsId = "";

    public static GooglePayHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    QueryInventoryFinishedListener queryInventoryListener = new QueryInventoryHandler(this);
    OnIabPurchaseFinishedListener purchaseListener = new PurchaseHandler(this);
    OnConsumeFinishedListener consumeHistoryListener = new ConsumeHistoryHandler(this);
    OnConsumeFinishedListener consumeListener = new ConsumeHandler(this);

    /**
     * Forwards activity results so purchase results reach the helper; before init or after dispose
     * they are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void init(Activity activity) {

        helper = new IabHelper(activity, "");

        helper.enableDebugLogging();

        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    helper.logDebug("Overseas.GPHelper", "Setup successful.");
                    if (listener != null) {
                        listener.onSetupSuccess();
                    }
                } else {
                    // Oh noes, there was a problem.
                    helper.logDebug("Overseas.GPHelper", "Setup failed.");
                    if (listener != null) {
                        listener.onSetupFailed(result.getMessage());
                    }
                }
            }
        });
    }

    public void launchPurchase(Activity activity, String productId, String developerPayload) {
        if (helper != null) {
            helper.logDebug("Overseas.GPHelper", "launch purchase.");
            helper.launchPurchaseFlow(activity, productId, 10001, purchaseListener, developerPayload);
        }
    }

    /**
     * Requires that init has run and dispose has not, since helper is used directly here.
     */
    public void consumeCurrent(Purchase purchase) {
        helper.logDebug("Overseas.GPHelper","consumeCurrentAsync");
        helper.consumeAsync(purchase, consumeListener);
    }

    public void setListener(GooglePayListener listener) {
        this.listener = listener;
    }

    public void queryGoods(String googlePayProductId) {
        helper.logDebug("Overseas.GPHelper", "Querying inventory.");
        helper.logDebug("Overseas.GPHelper", "goodsId is : " + googlePayProductId);
        this.goodsId = googlePayProductId;
        helper.queryInventoryAsync(queryInventoryListener);
    }

    public void dispose() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    public void consumeHistory(Purchase purchase) {
        helper.logDebug("Overseas.GPHelper", "consumeHistoryAsync");
        helper.consumeAsync(purchase, consumeHistoryListener);
    }
}
