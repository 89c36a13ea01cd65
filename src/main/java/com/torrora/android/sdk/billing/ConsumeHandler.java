/*
 * Handles the result of consuming the current purchase and forwards success or failure to the
 * GooglePayHelper listener.
 */
package com.torrora.android.sdk.billing;

import android.util.Log;

import com.torrora.android.sdk.billing.iab.IabHelper.OnConsumeFinishedListener;
import com.torrora.android.sdk.billing.iab.IabResult;
import com.torrora.android.sdk.billing.iab.Purchase;

/**
 * Keeps its owner so it reads the owner's current helper and listener when the result arrives.
 */
class ConsumeHandler implements OnConsumeFinishedListener {

    final GooglePayHelper owner;

    ConsumeHandler(GooglePayHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // if we were disposed of in the meantime, quit.
        if (owner.helper != null) {
            owner.helper.logDebug("Overseas.GPHelper", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                owner.helper.logDebug("Overseas.GPHelper", "Consumption successful. Provisioning.");
                // With no listener set the method returns early, so the closing log line is
                // skipped.
                if (owner.listener == null) {
                    return;
                }
                owner.listener.onConsumeSuccess();
            } else {
                
                Log.d("Overseas.GPHelper", "Error while consuming: " + result.getMessage());
                if (owner.listener == null) {
                    return;
                }
                // The failure message from the result is passed on unchanged.
                owner.listener.onConsumeFailed(result.getMessage());
            }
            owner.helper.logDebug("Overseas.GPHelper", "End consumption flow.");
        }
    }
}
