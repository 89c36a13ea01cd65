/*
 * Tests UserCenterBinder against the server TestSdk starts, with a newly registered, logged-in
 * user in each test. fetchUserInfo is checked to overwrite a stale local username while keeping
 * the token, and to answer under GET_USERINFO_ERROR for a dead token or no session. Third-party
 * bind and unbind are checked by logging in through the bound account and by a refused second
 * unbind. modifyPassword is checked for a wrong old password, for a change the server then accepts
 * at login, and for the default text offline and without a session.
 */
package com.torrora.android.sdk.service;

import static com.torrora.android.sdk.service.AccountBinderTest.call;
import static com.torrora.android.sdk.service.AccountBinderTest.defaultText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.service.account.UserCenterBinder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterBinderTest {

    private AccountBinder account;
    private UserCenterBinder center;
    /**
     * JUnit builds a new test instance for each test method, so each test registers a different
     * name.
     */
    private final String name = "uc" + System.nanoTime();

    @Before
    public void setUp() {
        TestSdk.init();
        TestSdk.startService();
        account = TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT);
        center = TestSdk.bind(QuickGameSdkService.ACTION_USER_CENTER);
        // Registering also logs the user in, which gives each test its starting session.
        call("ACCOUNT_REGIST", () -> account.registerAccount(name, "secret1"));
    }

    private static UserSession session() {
        return SessionManager.getInstance().getSession();
    }

    /**
     * Replaces the session with one built from the given token and a user JSON holding only uid
     * and username, so a test can plant stale or dead values.
     */
    private static void setSession(String token, String uid, String username) throws Exception {
        SessionManager.getInstance().setSession(new UserSession(token,
                QGUserData.parse(new JSONObject().put("uid", uid).put("username", username))));
    }

    @Test
    public void fetchUserInfoRefreshesTheSession() throws Exception {
        String token = session().getAuthToken(), uid = session().getUserData().getUid();
        // Keeping the real token and uid with a wrong username shows that fetchUserInfo rewrites
        // the user data from the server.
        setSession(token, uid, "stale");
        call("GET_USERINFO", () -> center.fetchUserInfo());
        assertEquals(name, session().getUserData().getUsername());
        assertEquals(token, session().getAuthToken());
        // server refusal (dead token) brings its message; no session brings the default text
        setSession("dead-token", uid, name);
        // Failures answer under GET_USERINFO_ERROR, not GET_USERINFO, so the listener must use
        // that action to hear them.
        assertEquals("not logged in", call("GET_USERINFO_ERROR", () -> center.fetchUserInfo()).getStringExtra("message"));
        SessionManager.getInstance().setSession(null);
        assertEquals(defaultText(), call("GET_USERINFO_ERROR", () -> center.fetchUserInfo()).getStringExtra("message"));
    }

    @Test
    public void bindAndUnbindThirdLogin() throws Exception {
        final String openId = "g" + System.nanoTime();
        // Open type "8" with a new open id; the answer's data echoes the open id back as
        // userOpenId.
        Intent bound = call("THIRD_LOGIN_BIND", () -> center.bindThirdLogin(openId, "Player", "8", "g-token"));
        assertTrue(bound.getBooleanExtra("result", false));
        assertEquals(openId, new JSONObject(bound.getStringExtra("data")).getString("userOpenId"));
        // the bound Google account now logs in to this user
        call("LOGIN", () -> account.thirdPartyLogin("8", openId, "g-token"));
        assertEquals(name, session().getUserData().getUsername());
        Intent unbound = call("THIRD_LOGIN_UNBIND", () -> center.unbindThirdLogin(openId, "8"));
        assertTrue(unbound.getBooleanExtra("result", false));
        assertEquals("8", new JSONObject(unbound.getStringExtra("data")).getString("openType"));
        // A second unbind shows the first one took effect; its refusal text is in the data JSON
        // rather than the message extra.
        Intent again = call("THIRD_LOGIN_UNBIND", () -> center.unbindThirdLogin(openId, "8"));
        assertFalse(again.getBooleanExtra("result", true));
        assertEquals("that third-party account is not bound to this user",
                new JSONObject(again.getStringExtra("data")).getString("message"));
        SessionManager.getInstance().setSession(null);
        Intent none = call("THIRD_LOGIN_BIND", () -> center.bindThirdLogin(openId, "Player", "8", "g-token"));
        assertFalse(none.getBooleanExtra("result", true));
        // As with registerGuestEmailSafe, no session yields data whose id is 0.
        assertEquals(0, new JSONObject(none.getStringExtra("data")).getInt("id"));
    }

    @Test
    public void modifyPassword() throws Exception {
        // MODIYF_PASSWORD is the action name exactly as the binder answers with it; a wrong old
        // password comes back with the server's message.
        Intent wrong = call("MODIYF_PASSWORD", () -> center.modifyPassword("nope", "secret2"));
        assertFalse(wrong.getBooleanExtra("result", true));
        assertEquals("the old password is wrong", wrong.getStringExtra("message"));
        assertTrue(call("MODIYF_PASSWORD", () -> center.modifyPassword("secret1", "secret2")).getBooleanExtra("result", false));
        // Logging in with the new password shows the change reached the server.
        assertTrue(call("LOGIN", () -> account.login(name, "secret2")).getBooleanExtra("result", false));
        AccountBinderTest.goOffline();
        // goOffline comes before the session is cleared, so the network failure is tested with a
        // session present and the no-session case after it; both give the default text.
        assertEquals(defaultText(), call("MODIYF_PASSWORD", () -> center.modifyPassword("secret2", "x")).getStringExtra("message"));
        SessionManager.getInstance().setSession(null);
        assertEquals(defaultText(), call("MODIYF_PASSWORD", () -> center.modifyPassword("secret2", "x")).getStringExtra("message"));
    }
}
