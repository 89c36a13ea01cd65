package com.adsdk.report.core.callback;

public interface InitCallback {

    /**
     * Called with the ad id once it is fetched.
     */
    void onAdIdReceived(String aid);
}
