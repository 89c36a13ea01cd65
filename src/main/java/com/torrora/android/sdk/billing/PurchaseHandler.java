/*
 * Turns a finished purchase into one listener call: success, cancellation, or failure with a
 * message.
 */
package com.torrora.android.sdk.billing;

import com.torrora.android.sdk.billing.iab.IabHelper.OnIabPurchaseFinishedListener;
import com.torrora.android.sdk.billing.iab.IabResult;
import com.torrora.android.sdk.billing.iab.Purchase;

class PurchaseHandler implements OnIabPurchaseFinishedListener {

    final GooglePayHelper owner;

    PurchaseHandler(GooglePayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // if we were disposed of in the meantime, quit.
        if (owner.helper != null) {
            owner.helper.logDebug("Overseas.GPHelper", "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                // Failures are dropped without any callback when no listener is set.
                if (owner.listener != null) {
                    // A response of -1005 is reported as a cancellation with no error log; any
                    // other failure goes to onPurchaseFailed.
                    if (result.getResponse() == -1005) {
                        owner.listener.onPurchaseCanceled();
                    } else {
                        owner.helper.logDebug("Overseas.GPHelper", "Error purchasing: " + result.getMessage());
                        owner.listener.onPurchaseFailed(result.getMessage());
                    }
                }

            } else {
                owner.helper.logDebug("Overseas.GPHelper", "Purchase successful.");
                if (owner.listener != null) {
                    // This handler does not consume the purchase; consuming goes through
                    // consumeCurrent or consumeHistory.
                    owner.listener.onPurchaseSuccess(purchase);
                }
            }
        }
    }
}
