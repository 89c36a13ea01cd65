/*
 * Robolectric tests of AdSdk's reporting. Each test calls the AdSdk singleton, then checks the
 * last event Tracker recorded and polls the test server for the request body the call sent. setUp
 * re-inits through TestSdk, which starts the server only once and points SdkParams.baseUrl at it,
 * so reports from every test pile up on one server. The per-test uid keeps each test's lookups
 * from matching another test's reports.
 */
package com.adsdk.report.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.adsdk.report.core.util.SdkParams;
import com.jalravia.Tracker;
import com.torrora.android.sdk.TestSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    final AdSdk sdk = AdSdk.getInstance();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own uid, e.g. "u"
     * plus the nanosecond clock.
     */
    final String uid = "u" + System.nanoTime();
    Activity game;

    @Before
    public void setUp() {
        game = TestSdk.init();
    }

    /** Waits for the report on route whose key is value. */
    static JSONObject report(final String route, final String key, final String value) {
        // An array because the lambda can only capture effectively final locals; it holds the
        // match found so far.
        final JSONObject[] found = new JSONObject[1];
        TestSdk.waitFor(() -> {
            for (JSONObject r : TestSdk.server.reports(route)) {
                // Each pass rescans every report on the route and keeps the last one whose key
                // equals value; waitFor fails the test after 10 s without a match.
                found[0] = value.equals(r.optString(key)) ? r : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String lastTracked() {
        List<String> events = Tracker.getInstance().getTrackedEvents();
        // Throws IndexOutOfBoundsException when nothing has been tracked yet.
        return events.get(events.size() - 1);
    }

    @Test
    public void initStartsTrackerFetchesAdIdAndReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("DEV_KEY", "dev-" + uid);
        // Puts DEV_KEY into the app's manifest meta-data on the shadow package info, so init has a
        // key to hand to the Tracker.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        String channel = "ch" + uid;
        sdk.init(game, channel);
        assertEquals("dev-" + uid, Tracker.getInstance().getDevKey());
        JSONObject sent = report("/v1/api/init", "channel", channel);
        // init must have fetched an ad id before its report went out, and the same value must be
        // in the report.
        assertFalse(SdkParams.adId.isEmpty());
        assertEquals(SdkParams.adId, sent.getString("adId"));
        assertEquals(channel, SdkParams.channel);
        assertEquals(Build.MODEL, sent.getString("deviceModel"));
        assertEquals("Game SDK", sent.getString("appName"));
        assertEquals(sdk.getDeviceId(game), sent.getString("deviceId"));
    }

    @Test
    public void registerAndLoginReportAndKeepTheUser() throws Exception {
        // Registration sends the uid as both af_customer_user_id and af_customer_username, and
        // keeps it as SdkParams.userName.
        sdk.registerSuccess(uid, "");
        assertEquals("af_complete_registration", lastTracked());
        assertEquals(uid, report("/v1/user/register", "af_customer_user_id", uid).getString("af_customer_username"));
        assertEquals(uid, SdkParams.userName);
        // Login then keeps the uid as userId and replaces userName with the second argument.
        sdk.loginSuccess(uid, "Neo" + uid);
        assertEquals("af_login", lastTracked());
        report("/v1/user/login", "af_customer_username", "Neo" + uid);
        assertEquals(uid, SdkParams.userId);
        assertEquals("Neo" + uid, SdkParams.userName);
    }

    @Test
    public void payAndRoleReportsCarryTheKeptUser() throws Exception {
        // Sets the kept user directly, so the pay and role reports can be checked without a login.
        SdkParams.userId = uid;
        SdkParams.userName = "Neo";
        sdk.paySuccess("4.99", "o" + uid, "gem_100", "gems", "USD", "google", "GPA.1", "gem_100", "3", "s1");
        assertEquals("af_purchase", lastTracked());
        JSONObject pay = report("/v1/payment/paySuccess", "orderId", "o" + uid);
        assertEquals("4.99", pay.getString("af_revenue"));
        assertEquals("USD", pay.getString("af_currency"));
        assertEquals("GPA.1", pay.getString("af_iap_receipt_id"));
        assertEquals(uid, pay.getString("af_customer_user_id"));
        sdk.updateRoleInfo(true, "r" + uid, "Hero", "10", "s1", "Server 1", "100", "2", "Guild");
        assertEquals("af_updateRoleInfo", lastTracked());
        JSONObject role = report("/v1/user/updateGameRoleInfo", "af_roleId", "r" + uid);
        // The boolean argument arrives in the report as the string "true".
        assertEquals("true", role.getString("af_isCreateRole"));
        assertEquals("Hero", role.getString("af_roleName"));
        assertEquals("Neo", role.getString("af_customer_username"));
    }

    @Test
    public void deviceIdIsEmptyWithoutContextAndStableWithOne() {
        // A null context yields "" rather than an exception; with a context the id is non-empty
        // and the same for the activity and the application.
        assertEquals("", sdk.getDeviceId(null));
        String id = sdk.getDeviceId(game);
        assertFalse(id.isEmpty());
        assertEquals(id, sdk.getDeviceId(RuntimeEnvironment.getApplication()));
    }
}
