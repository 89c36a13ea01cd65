/*
 * Handles an inventory query started by queryGoods and reports whether a purchase exists for the
 * product id saved in the owner's goodsId.
 */
package com.torrora.android.sdk.billing;

import com.torrora.android.sdk.billing.iab.IabHelper.QueryInventoryFinishedListener;
import com.torrora.android.sdk.billing.iab.IabResult;
import com.torrora.android.sdk.billing.iab.Inventory;
import com.torrora.android.sdk.billing.iab.Purchase;

class QueryInventoryHandler implements QueryInventoryFinishedListener {

    final GooglePayHelper owner;

    QueryInventoryHandler(GooglePayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Have we been disposed of in the meantime? If so, quit.
        if (owner.helper != null) {
            owner.helper.logDebug("Overseas.GPHelper", "Query inventory finished.");
            // Is it a failure?
            if (result.isFailure()) {
                owner.helper.logDebug("Overseas.GPHelper", "Query inventory was failed:" + result.getMessage());
                // Failures carry the result message; as in the other branches, no call is made
                // when no listener is set.
                if (owner.listener != null) {
                    owner.listener.onQueryFailed(result.getMessage());
                }
            } else {
                owner.helper.logDebug("Overseas.GPHelper", "Query inventory was successful.");
                owner.helper.logDebug("Overseas.GPHelper", "queryGoodsId is : " + owner.goodsId);
                // goodsId is read now, not when the query started, so a second queryGoods before
                // this result arrives changes which product is looked up.
                Purchase purchase = inventory.getPurchase(owner.goodsId);
                // getPurchase returns null when the inventory holds no purchase for that id, which
                // leads to onNoPurchaseFound.
                if (purchase != null) {
                    owner.helper.logDebug("Overseas.GPHelper", "We have inventory.");
                    if (owner.listener != null) {
                        owner.listener.onPurchaseFound(purchase);
                    }
                } else {
                    owner.helper.logDebug("Overseas.GPHelper", "We don't have inventory.");
                    if (owner.listener != null) {
                        owner.listener.onNoPurchaseFound();
                    }
                }
            }
        }
    }

}
