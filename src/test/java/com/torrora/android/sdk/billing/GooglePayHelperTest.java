/*
 * Tests the billing helper singleton against an in-app billing service that Robolectric runs
 * in-process, and records every listener callback as a name and argument pair. setUp routes the
 * billing bind intent to that service and installs a recording listener. Each test calls init,
 * waits for onSetupSuccess through next, and then drives purchases, queries and consumes. tearDown
 * disposes the shared singleton so the next test starts from a fresh setup, and the paid test
 * resets PaidSwitch in a finally block because without it a purchase ends in onPurchaseCanceled.
 */
package com.torrora.android.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PaidSwitch;
import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.billing.iab.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayHelperTest {

    final List<Object[]> events = new ArrayList<Object[]>(); // {callback name, its argument or null}
    /**
     * getInstance hands every test the same helper, so only the dispose in tearDown separates one
     * test's state from the next.
     */
    final GooglePayHelper pay = GooglePayHelper.getInstance();
    Activity game;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A bindService call with this action and package receives the binder of the in-process
        // service instead of finding no service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A dynamic proxy records every listener method without implementing each one; a method
        // with no arguments is recorded with null.
        pay.setListener((GooglePayListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GooglePayListener.class}, (proxy, method, args) -> {
                    events.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                }));
    }

    @After
    public void tearDown() {
        pay.dispose();
    }

    /** Waits for the next callback and returns its argument. */
    Object next(String name) {
        // Takes the size before waiting and then checks the entry at that index, so the callback
        // checked is the first one that arrives after the call: with 1 entry it waits for a second
        // one and checks events[1].
        final int n = events.size();
        TestSdk.waitFor(() -> events.size() > n);
        assertEquals(name, events.get(n)[0]);
        return events.get(n)[1];
    }

    void buy(String sku) {
        pay.launchPurchase(game, sku, "payload");
        // Feeds the purchase screen that launchPurchase started back as a RESULT_OK under request
        // code 10001, as if the user had come back from it.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        pay.onActivityResult(10001, Activity.RESULT_OK, screen);
    }

    @Test
    public void unpaidDeviceCancelsPurchaseAndOwnsNothing() {
        pay.init(game);
        next("onSetupSuccess");
        buy("gem_100");
        next("onPurchaseCanceled");
        pay.queryGoods("gem_100");
        next("onNoPurchaseFound");
    }

    @Test
    public void consumingAnUnownedPurchaseFails() throws Exception {
        pay.init(game);
        next("onSetupSuccess");
        // Builds a purchase by hand, with a token the service never issued and an empty signature,
        // so both consume paths must report it as not owned.
        Purchase stray = new Purchase("inapp", "{\"productId\":\"gem_100\",\"purchaseToken\":\"t-1\"}", "");
        pay.consumeCurrent(stray);
        assertTrue(String.valueOf(next("onConsumeFailed")).contains("Item not owned"));
        pay.consumeHistory(stray);
        assertTrue(String.valueOf(next("onConsumeHistoryFailed")).contains("Item not owned"));
    }

    /** Disposes while a query's answer is posted; the game may have called init again meanwhile. */
    void disposeWithAnswerPending(boolean initAgain) throws Exception {
        pay.queryGoods("gem_100");
        // Polls for up to 1000 × 10 ms while the main looper is idle, so it stops once the query's
        // answer is posted but has not yet run.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        if (initAgain) {
            pay.init(game);
        }
        // Disposing before idling means the posted answer, and the late activity result after it,
        // only run once the helper is disposed.
        pay.dispose();
        pay.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void disposeStopsPendingCallbacks() throws Exception {
        pay.init(game);
        next("onSetupSuccess");
        disposeWithAnswerPending(false);
        // Only the first onSetupSuccess is recorded; neither the pending answer nor the activity
        // result reached the listener.
        assertEquals(1, events.size());
        pay.init(game);
        next("onSetupSuccess");
        disposeWithAnswerPending(true);
        // The count stays at 2, so the extra init inside the helper, disposed before its setup
        // finished, also adds no callback.
        assertEquals(2, events.size());
    }

    @Test
    public void paidPurchaseIsFoundAndConsumed() {
        // Set before init, and cleared in finally so that other tests see the default in which
        // purchases are canceled.
        PaidSwitch.set(true);
        try {
            pay.init(game);
            next("onSetupSuccess");
            buy("gem_100");
            Purchase purchase = (Purchase) next("onPurchaseSuccess");
            assertEquals("gem_100", purchase.getSku());
            // A second purchase of the unconsumed sku fails without any activity result being fed
            // back.
            pay.launchPurchase(game, "gem_100", "payload");
            assertTrue(String.valueOf(next("onPurchaseFailed")).contains("Item already owned"));
            pay.queryGoods("gem_100");
            assertEquals(purchase.getToken(), ((Purchase) next("onPurchaseFound")).getToken());
            pay.consumeCurrent(purchase);
            next("onConsumeSuccess");
            pay.queryGoods("gem_100");
            next("onNoPurchaseFound");
        } finally {
            PaidSwitch.set(false);
        }
    }
}
