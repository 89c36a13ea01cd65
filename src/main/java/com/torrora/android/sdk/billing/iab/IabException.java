package com.torrora.android.sdk.billing.iab;

/** Thrown when something went wrong with in-app billing. An IabException has an associated
 * IabResult (an error). To get the IAB result that caused this exception to be thrown,
 * call getResult().
 */
public class IabException extends Exception {
    /**
     * Holds the response code and message. The exception message is taken from it.
     */
    IabResult result;
    
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    /**
     * No cause is attached here.
     */
    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
    
    
    public IabResult getResult() { return result; }
}
