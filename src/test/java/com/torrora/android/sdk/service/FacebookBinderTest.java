/*
 * Runs the Facebook event calls in order on one guest session and checks the JSON rows each call
 * returns. Rows come back as an array in data; the test reads row 0 for the like status, row 1 for
 * invite progress and status, and row 2 for the share status. rows asserts success before parsing,
 * so a refused call fails at that assertion rather than at a JSON error. The end of the test
 * checks the error JSON for a repeated claim and for a missing session.
 */
package com.torrora.android.sdk.service;

import static com.torrora.android.sdk.service.AccountBinderTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.service.account.FacebookBinder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookBinderTest {

    private static JSONArray rows(Intent intent) throws Exception {
        // Asserting result first makes a refused call fail with a clear assertion instead of a
        // parse error on error JSON.
        assertTrue(intent.getBooleanExtra("result", false));
        return new JSONArray(intent.getStringExtra("data"));
    }

    @Test
    public void activityEvents() throws Exception {
        TestSdk.init();
        TestSdk.startService();
        final AccountBinder account = TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT);
        final FacebookBinder fb = TestSdk.bind(QuickGameSdkService.ACTION_FACEBOOK);
        // The event calls need a logged-in user, so a guest login comes first.
        call("LOGIN_RAND", () -> account.requestLoginRand());
        JSONArray init = rows(call("FB_ACT_INIT", () -> fb.fbActInit("s1", "hero")));
        assertEquals(3, init.length());
        // The like row starts at "0"; liking moves it to "1" and claiming moves it to "2".
        assertEquals("0", init.getJSONObject(0).getString("likeStatus"));
        assertEquals("1", rows(call("FB_LIKE_EVENT", () -> fb.fbLikeEvent("s1", "hero", "like", "http://fb/page")))
                .getJSONObject(0).getString("likeStatus"));
        // Inviting with a count of "3" comes back as progress "3" with invite status "1".
        JSONObject invite = rows(call("FB_INVITE_EVENT", () -> fb.fbInviteEvent("s1", "hero", "3"))).getJSONObject(1);
        assertEquals("3", invite.getString("inviteProgress"));
        assertEquals("1", invite.getString("inviteStatus"));
        // Sharing with a final argument of "1" sets the share row's status to "1".
        assertEquals("1", rows(call("FB_SHARE_EVENT", () -> fb.fbShareEvent("s1", "hero", "http://fb/post", "1")))
                .getJSONObject(2).getString("shareStatus"));
        assertEquals("2", rows(call("FB_USER_CLAIM_EVENT", () -> fb.fbUserClaimEvent("s1", "hero", "1", "1")))
                .getJSONObject(0).getString("likeStatus"));
        // a second claim is refused with the server's error; no session gives the empty error
        Intent again = call("FB_USER_CLAIM_EVENT", () -> fb.fbUserClaimEvent("s1", "hero", "1", "1"));
        assertFalse(again.getBooleanExtra("result", true));
        // The refusal keeps result false and puts the server's error object, with its message, in
        // data.
        assertEquals("that reward cannot be claimed", new JSONObject(again.getStringExtra("data")).getString("message"));
        SessionManager.getInstance().setSession(null);
        Intent none = call("FB_ACT_INIT", () -> fb.fbActInit("s1", "hero"));
        assertFalse(none.getBooleanExtra("result", true));
        assertEquals("", new JSONObject(none.getStringExtra("data")).getString("message"));
    }
}
