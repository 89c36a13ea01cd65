package com.torrora.android.sdk.billing.iab;

/**
 * Outcome of a billing operation: Google Play's response code (0 = OK, 1 = user canceled, ...) or one
 * of IabHelper's own negative codes (-1005 = user canceled the purchase screen), with a message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
