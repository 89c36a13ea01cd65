/*
 * Handles the result of consuming an earlier purchase passed in through consumeHistory, and
 * reports it through the history callbacks of the GooglePayHelper listener.
 */
package com.torrora.android.sdk.billing;

import com.torrora.android.sdk.billing.iab.IabHelper.OnConsumeFinishedListener;
import com.torrora.android.sdk.billing.iab.IabResult;
import com.torrora.android.sdk.billing.iab.Purchase;

class ConsumeHistoryHandler implements OnConsumeFinishedListener {

    final GooglePayHelper owner;

    ConsumeHistoryHandler(GooglePayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // if we were disposed of in the meantime, quit.
        if (owner.helper != null) {
            owner.helper.logDebug("Overseas.GPHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                owner.helper.logDebug("Overseas.GPHelper", "Consumption successful. Provisioning.");
                // Returns before the closing log line when no listener is set.
                if (owner.listener == null) {
                    return;
                }
                owner.listener.onConsumeHistorySuccess();
            } else {
                
                owner.helper.logDebug("Overseas.GPHelper", "Error while consuming: " + result.getMessage());
                if (owner.listener == null) {
                    return;
                }
                // A failure passes the result message to onConsumeHistoryFailed; only the callback
                // names differ from the current-purchase handler.
                owner.listener.onConsumeHistoryFailed(result.getMessage());
            }
            owner.helper.logDebug("Overseas.GPHelper", "End consumption flow.");
        }
    }
}
