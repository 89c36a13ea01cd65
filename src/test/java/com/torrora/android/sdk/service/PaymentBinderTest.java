/*
 * Tests PaymentBinder's order creation and Google Play purchase checks against the server TestSdk
 * starts. setUp logs in a guest, so each test starts with a session. payOrder checks that a
 * created order echoes the game's order id and carries a server order number, then that going
 * offline or dropping the session both end in the default text. verifyGooglePlay gets purchase
 * data and a signature from InAppBillingService via boughtOnPlay. It then checks that the matching
 * pair passes both verify calls, that altered input fails, and that a missing session gives the
 * default text.
 */
package com.torrora.android.sdk.service;

import static com.torrora.android.sdk.service.AccountBinderTest.call;
import static com.torrora.android.sdk.service.AccountBinderTest.defaultText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PaidSwitch;
import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.service.account.PaymentBinder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentBinderTest {

    private PaymentBinder pay;

    @Before
    public void setUp() {
        TestSdk.init();
        TestSdk.startService();
        final AccountBinder account = TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT);
        pay = TestSdk.bind(QuickGameSdkService.ACTION_PAYMENT);
        // Every payment call here relies on this guest session; the tests drop it with
        // setSession(null) to reach the no-session path.
        call("LOGIN_RAND", () -> account.requestLoginRand());
    }

    private static void assertFails(Intent intent, String message) {
        assertFalse(intent.getBooleanExtra("result", true));
        assertEquals(message, intent.getStringExtra("message"));
    }

    @Test
    public void payOrder() throws Exception {
        // Only these fields are set; the game's product order id is what the server must echo back
        // as productOrderNo.
        final QGOrderInfo order = new QGOrderInfo();
        order.setPayType("1");
        order.setProductOrderId("game-order-7");
        order.setGoodsId("gems_100");
        final QGRoleInfo role = new QGRoleInfo();
        role.setServerName("s1");
        role.setRoleName("hero");
        role.setRoleLevel("3");
        Intent paid = call("PAY_ORDER", () -> pay.payOrder(order, role));
        assertTrue(paid.getBooleanExtra("result", false));
        // The answer's data is JSON with a nested data object that holds the order.
        JSONObject data = new JSONObject(paid.getStringExtra("data")).getJSONObject("data");
        assertEquals("game-order-7", data.getString("productOrderNo"));
        // The server's own order number begins with SO, separate from the game's id.
        assertTrue(data.getString("orderNo").startsWith("SO"));
        // Going offline first tests the network failure while a session still exists; clearing the
        // session next tests the no-session path, and both give the same default text.
        AccountBinderTest.goOffline();
        assertFails(call("PAY_ORDER", () -> pay.payOrder(order, role)), defaultText());
        SessionManager.getInstance().setSession(null);
        assertFails(call("PAY_ORDER", () -> pay.payOrder(order, role)), defaultText());
    }

    /** A purchase of one gem pack that the billing stand-in makes on a paid device: {purchase data, signature}. */
    private static String[] boughtOnPlay() throws Exception {
        // PaidSwitch is set through a static call, so it is reset in finally even if getting the
        // buy intent throws, leaving other tests unaffected.
        PaidSwitch.set(true);
        try {
            // onBind returns the service's binder, and Stub.asInterface wraps it as the billing
            // interface a game would call.
            IInAppBillingService play = IInAppBillingService.Stub.asInterface(
                    Robolectric.setupService(InAppBillingService.class).onBind(new Intent()));
            // getBuyIntent takes the API version, package name, product id, item type and
            // developer payload, and returns a Bundle with the PendingIntent under BUY_INTENT.
            PendingIntent screen = play.getBuyIntent(3, "com.torrora.game", "gems_100", "inapp", "")
                    .getParcelable("BUY_INTENT");
            // Robolectric's PendingIntent shadow exposes the Intent it wraps, whose extras hold
            // the purchase JSON and its signature.
            Intent result = shadowOf(screen).getSavedIntent();
            return new String[]{result.getStringExtra("INAPP_PURCHASE_DATA"), result.getStringExtra("INAPP_DATA_SIGNATURE")};
        } finally {
            PaidSwitch.set(false);
        }
    }

    @Test
    public void verifyGooglePlay() throws Exception {
        final String[] bought = boughtOnPlay();
        // The orderId inside the purchase JSON is what the server must echo back after
        // verification.
        final String orderId = new JSONObject(bought[0]).getString("orderId");
        Intent ok = call("VERIFY_GOOGLE_PLAY", () -> pay.verifyGooglePlay(bought[0], bought[1]));
        assertTrue(ok.getBooleanExtra("result", false));
        assertEquals(orderId, new JSONObject(ok.getStringExtra("data")).getJSONObject("data").getString("orderId"));
        // The same purchase data with a signature that does not match it is refused.
        assertFails(call("VERIFY_GOOGLE_PLAY", () -> pay.verifyGooglePlay(bought[0], "bm90IGEgc2lnbmF0dXJl")),
                "the purchase could not be verified");
        // The on-start variant answers under its own action and reports the purchase's productId
        // in the nested data.
        Intent onStart = call("VERIFY_GOOGLE_PLAY_ON_START", () -> pay.verifyGooglePlayOnStart(bought[0], bought[1]));
        assertEquals("gems_100", new JSONObject(onStart.getStringExtra("data")).getJSONObject("data").getString("productId"));
        // Purchase data of "{}" with a signature made for other data also fails verification.
        assertFails(call("VERIFY_GOOGLE_PLAY_ON_START", () -> pay.verifyGooglePlayOnStart("{}", bought[1])),
                "the purchase could not be verified");
        // no session: each call's own listeners hear the default text
        SessionManager.getInstance().setSession(null);
        assertFails(call("VERIFY_GOOGLE_PLAY", () -> pay.verifyGooglePlay(bought[0], bought[1])), defaultText());
        assertFails(call("VERIFY_GOOGLE_PLAY_ON_START", () -> pay.verifyGooglePlayOnStart(bought[0], bought[1])),
                defaultText());
    }
}
