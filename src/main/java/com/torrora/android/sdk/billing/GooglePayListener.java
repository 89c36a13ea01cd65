package com.torrora.android.sdk.billing;

import com.torrora.android.sdk.billing.iab.Purchase;

/**
 * Receives the Google Play billing events of GooglePayHelper, always on the main thread.
 */
public interface GooglePayListener {

    void onSetupSuccess();

    void onSetupFailed(String message);

    /** The user left the purchase screen without paying. */
    void onPurchaseCanceled();

    void onPurchaseFailed(String message);

    /** The purchase was paid; it stays owned until it is consumed. */
    void onPurchaseSuccess(Purchase purchase);

    void onQueryFailed(String message);

    /** queryGoods found an owned, not yet consumed purchase of the queried product. */
    void onPurchaseFound(Purchase purchase);

    void onNoPurchaseFound();

    void onConsumeSuccess();

    void onConsumeFailed(String message);

    void onConsumeHistorySuccess();

    void onConsumeHistoryFailed(String message);
}
