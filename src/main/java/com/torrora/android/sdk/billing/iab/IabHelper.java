/*
 * Keeps one connection to Google Play's billing service and shares it through the volatile service
 * field. startSetup must run first: onServiceConnected stores the binder, and every later call
 * reaches it through connected(), which fails with ERROR_SERVICE until then. A purchase is split
 * into two calls. launchPurchaseFlow stores the request code and listener, and
 * handleActivityResult matches them when the host activity gets its result. queryInventoryAsync
 * and consumeAsync queue their work on the single worker thread. Results go through deliver to the
 * main handler, and the disposed flag stops both new work and pending callbacks.
 */
package com.torrora.android.sdk.billing.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to Google Play's in-app billing service (billing API version 3) for one-time products.
 * Setup, inventory queries and consumption run on a background thread; every listener is called
 * on the main thread, and none is called after dispose().
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    static final String TAG = "IabHelper";
    static final int API_VERSION = 3;
    /**
     * Item type passed to every billing call and stored in each Purchase; subscriptions are never
     * requested.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Bundle and intent extra key under which Google Play puts its response code; code() reads it.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Intent extra keys of a finished purchase; the JSON text and its signature are checked
     * together by verified().
     */
    static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // This helper's own failures; Google Play's response codes are 0 and up.
    static final int ERROR_SERVICE = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION = -1003;
    static final int USER_CANCELLED = -1005;
    /**
     * Indexed by Google Play's response code, so index 7 names "Item already owned"; result() uses
     * "Unknown" for any code outside 0 to 8, including this helper's negative ones.
     */
    static final String[] RESPONSE_NAMES = {"OK", "User canceled", "Service unavailable", "Billing unavailable",
            "Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned"};

    /**
     * Stores the application context rather than the one passed in, so the binding does not hold
     * on to an Activity; bindService and unbindService both go through this one object.
     */
    final Context context;
    final String publicKey;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the queued tasks one at a time, in the order they were queued, so a
     * consume queued after a query starts only when the query is done.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    boolean debugLog = false;
    /**
     * Volatile because the worker thread and the main thread both read it; background, deliver and
     * onServiceConnected each check it.
     */
    volatile boolean disposed = false;
    /**
     * Set on the main thread and read on the worker; null before the first connection, after a
     * disconnect and after dispose.
     */
    volatile IInAppBillingService service;
    /**
     * Kept so dispose can unbind; stays null when bindService refused, so nothing is unbound that
     * was never bound.
     */
    ServiceConnection connection;
    /**
     * Together with purchaseListener, describes the one pending purchase flow; a new launch
     * replaces both.
     */
    int purchaseRequestCode;
    OnIabPurchaseFinishedListener purchaseListener;

    /**
     * An empty base64PublicKey turns off the signature check of purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging() {
        debugLog = true;
    }

    public void logDebug(String tag, String msg) {
        if (debugLog) {
            Log.d(tag, msg);
        }
    }

    /**
     * Binds Google Play's billing service and checks that it supports in-app products.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection must exist before bindService, which is handed this object; Android may
        // call onServiceConnected again after a reconnect, and the setup check and listener then
        // run once more.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The connection can arrive after dispose; it is then ignored, so neither the
                // service is stored nor the listener called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                // isBillingSupported is a remote call, so it runs on the worker rather than inside
                // the main-thread connection callback.
                background(new Runnable() {
                    @Override
                    public void run() {
                        IabResult result;
                        try {
                            int code = connected().isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                            // For example, code 3 gives "Billing v3 not supported (response 3:
                            // Billing unavailable)".
                            result = code == 0 ? new IabResult(0, "Setup successful.") : result(code, "Billing v3 not supported");
                        } catch (Exception e) {
                            result = failure(e, "Setup failed");
                        }
                        final IabResult r = result;
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                listener.onIabSetupFinished(r);
                            }
                        });
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug(TAG, "Billing service disconnected.");
                // Later calls then fail in connected() with ERROR_SERVICE instead of using a dead
                // binder.
                service = null;
            }
        };
        // bindService needs an explicit intent on newer Android versions, so the Play Store
        // package is set on it.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        logDebug(TAG, "Binding the billing service.");
        // When bindService refuses, no connection will ever arrive, so setup is reported failed
        // right away with code 3, shown as "(response 3: Billing unavailable)".
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(result(3, "Billing service unavailable on device"));
                }
            });
        }
    }

    /**
     * Starts Google Play's purchase screen for sku; its result comes back through the activity's
     * onActivityResult with requestCode, which must be handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String developerPayload) {
        logDebug(TAG, "Constructing buy intent for " + sku);
        try {
            // Runs on the calling thread, not the worker; without a connected service, connected()
            // throws IabException and the catch reports ERROR_SERVICE.
            Bundle buy = connected().getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            // A bundle without RESPONSE_CODE counts as 0, that is, success.
            int code = code(buy);
            // For example, code 7 (item already owned) means the product must be consumed before
            // it can be bought again; the listener gets a null purchase.
            if (code != 0) {
                final IabResult r = result(code, "Unable to buy item");
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIabPurchaseFinished(r, null);
                    }
                });
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the screen starts, because its result arrives later through the
            // activity and handleActivityResult matches on these two fields.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // startIntentSenderForResult can throw after the listener was stored; clearing it
            // keeps handleActivityResult from claiming a result for a flow that never started. A
            // missing BUY_INTENT fails with a NullPointerException, which failure() maps to
            // ERROR_SERVICE.
            purchaseListener = null;
            final IabResult r = failure(e, "Failed to start the purchase");
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onIabPurchaseFinished(r, null);
                }
            });
        }
    }

    /**
     * Returns true when the result belongs to the pending purchase flow, whose listener then gets
     * the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the host handle its own activity results; the null check also keeps
        // the default request code 0 from matching when no flow is pending.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before reporting, so each purchase flow reports exactly once.
        purchaseListener = null;
        // No intent counts as 0; an intent with no extras makes code(null) return
        // ERROR_BAD_RESPONSE (-1002), which then fails in the code != 0 branch with the name
        // "Unknown".
        int code = data == null ? 0 : code(data.getExtras());
        logDebug(TAG, "Purchase result: resultCode " + resultCode + ", response " + code);
        IabResult result;
        Purchase purchase = null;
        // Checked first, so a RESULT_OK that carries response 1 still becomes USER_CANCELLED
        // (-1005).
        if (resultCode == Activity.RESULT_CANCELED || code == 1) {
            result = new IabResult(USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(ERROR_BAD_RESPONSE, "Unknown purchase result (resultCode " + resultCode + ")");
        } else if (code != 0) {
            result = result(code, "Problem purchasing item");
        } else {
            String json = data.getStringExtra(PURCHASE_DATA);
            String signature = data.getStringExtra(DATA_SIGNATURE);
            // With an empty public key, verified() accepts any signature, so only the missing JSON
            // can fail here.
            if (json == null || !verified(json, signature)) {
                result = new IabResult(ERROR_VERIFICATION, "Purchase data missing or signature verification failed");
            } else {
                try {
                    // Throws JSONException when the text is not JSON or has no productId.
                    purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
                    result = new IabResult(0, "Success");
                } catch (JSONException e) {
                    result = new IabResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data");
                }
            }
        }
        final IabResult r = result;
        final Purchase p = purchase;
        // Posted even though this already runs on the main thread, so the listener runs after
        // handleActivityResult has returned true.
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(r, p);
            }
        });
        return true;
    }

    /**
     * Lists the in-app products the user owns and has not consumed yet.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        background(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = new IabResult(0, "Inventory refresh successful.");
                try {
                    // A null token asks for the first page; Google Play returns
                    // INAPP_CONTINUATION_TOKEN while more pages remain, and the loop stops on a
                    // null or empty token.
                    String continuation = null;
                    do {
                        Bundle owned = connected().getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuation);
                        int code = code(owned);
                        // A failed page ends the loop, and because the result is then a failure,
                        // the purchases gathered from earlier pages are dropped.
                        if (code != 0) {
                            result = result(code, "Error refreshing inventory");
                            break;
                        }
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // Each signature belongs to the purchase at the same index; a missing list
                        // throws inside the loop, and the catch reports it.
                        for (int i = 0; i < data.size(); i++) {
                            // A purchase whose signature does not verify is left out; the query
                            // itself still succeeds.
                            if (verified(data.get(i), signatures.get(i))) {
                                // Unparsable purchase JSON throws JSONException, which failure()
                                // maps to ERROR_BAD_RESPONSE, and the whole query fails.
                                inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                            } else {
                                logDebug(TAG, "Skipping a purchase whose signature does not verify: " + data.get(i));
                            }
                        }
                        continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
                    } while (!TextUtils.isEmpty(continuation));
                } catch (Exception e) {
                    result = failure(e, "Error refreshing inventory");
                }
                final IabResult r = result;
                final Inventory inv = r.isSuccess() ? inventory : null;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(r, inv);
                    }
                });
            }
        });
    }

    /**
     * Consumes an owned purchase so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        background(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Consumes by the purchase token; Google Play answers 8 (item not owned) when
                    // the purchase is already consumed.
                    int code = connected().consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    result = code == 0 ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                            : result(code, "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = failure(e, "Error consuming sku " + purchase.getSku());
                }
                final IabResult r = result;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, r);
                    }
                });
            }
        });
    }

    /**
     * Unbinds the billing service; pending operations then report nothing.
     */
    public void dispose() {
        logDebug(TAG, "Disposing.");
        // Set first, so tasks already queued and callbacks already posted see it and do nothing.
        disposed = true;
        purchaseListener = null;
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        // Lets a running task finish; background checks disposed first, so it never hands this
        // executor new work after shutdown.
        worker.shutdown();
    }

    IInAppBillingService connected() throws IabException {
        // Read once into a local, so a disconnect on the main thread between the check and the
        // return cannot hand back null.
        IInAppBillingService s = service;
        if (s == null) {
            throw new IabException(ERROR_SERVICE, "Billing service is not connected");
        }
        return s;
    }

    void background(Runnable task) {
        // After dispose the task is dropped without a word, so its listener is never called.
        if (!disposed) {
            worker.execute(task);
        }
    }

    void deliver(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the callback runs, not when it is posted, so results already posted
                // before dispose are dropped too.
                if (!disposed) {
                    callback.run();
                }
            }
        });
    }

    boolean verified(String json, String signature) {
        // An empty key accepts every purchase without checking.
        if (TextUtils.isEmpty(publicKey)) {
            return true;
        }
        try {
            // Checks an SHA1withRSA signature over the UTF-8 bytes of the JSON text, using the
            // X.509 key decoded from base64; a null or malformed signature or key throws and
            // counts as not verified.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(json.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    static int code(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        // An Integer or Long value gives its int; a null bundle gives ERROR_BAD_RESPONSE; a
        // missing key or a non-number gives 0.
        return code instanceof Number ? ((Number) code).intValue() : bundle == null ? ERROR_BAD_RESPONSE : 0;
    }

    static IabResult result(int code, String what) {
        // For example, code 7 with "Unable to buy item" gives "Unable to buy item (response 7:
        // Item already owned)".
        String name = code >= 0 && code < RESPONSE_NAMES.length ? RESPONSE_NAMES[code] : "Unknown";
        return new IabResult(code, what + " (response " + code + ": " + name + ")");
    }

    static IabResult failure(Exception e, String what) {
        Log.d(TAG, what + ": " + e);
        // An IabException keeps its own result; a JSONException becomes ERROR_BAD_RESPONSE
        // (-1002), and any other exception becomes ERROR_SERVICE (-1001).
        return e instanceof IabException ? ((IabException) e).getResult()
                : new IabResult(e instanceof JSONException ? ERROR_BAD_RESPONSE : ERROR_SERVICE, what + ": " + e.getMessage());
    }
}
