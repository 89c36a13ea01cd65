/*
 * Drives AccountBinder against the server TestSdk starts and checks the Intent each call answers
 * with under a named action. Every call goes through call, which starts listening for that action
 * before running the request and then waits for the answer. The answer carries a boolean result
 * extra plus a message or data extra, depending on the call. The tests also read and clear the
 * shared SessionManager session to act as a logged-out user, and goOffline points ConnectManager
 * at a port nothing listens on. call, goOffline and defaultText are static so the other binder
 * tests reuse them.
 */
package com.torrora.android.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.connect.ConnectManager;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.utils.ResourceKeys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountBinderTest {

    private AccountBinder binder;

    /**
     * Each test starts with the SDK set up, the service running and a fresh account binder bound
     * by its action name.
     */
    @Before
    public void setUp() {
        TestSdk.init();
        TestSdk.startService();
        binder = TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT);
    }

    /**
     * Listening starts before the request runs, so an answer that arrives quickly is not missed;
     * the Intent returned is whatever TestSdk.await gives back for that list.
     */
    static Intent call(String action, Runnable request) {
        List<Intent> got = TestSdk.listen(action);
        request.run();
        return TestSdk.await(got);
    }

    private static UserSession session() {
        return SessionManager.getInstance().getSession();
    }

    /**
     * The default of true for result means a missing extra fails this assertion instead of passing
     * it.
     */
    private void assertFails(Intent intent, String message) {
        assertFalse(intent.getBooleanExtra("result", true));
        assertEquals(message, intent.getStringExtra("message"));
    }

    @Test
    public void registerThenLogin() {
        // nanoTime makes the name unique per run, so registration is not refused because of an
        // account left over from an earlier run.
        final String name = "user" + System.nanoTime();
        assertTrue(call("ACCOUNT_REGIST", () -> binder.registerAccount(name, "secret1")).getBooleanExtra("result", false));
        assertEquals(name, session().getUserData().getUsername());
        // Clearing the session shows that the following login sets it again rather than keeping
        // the one left by registration.
        SessionManager.getInstance().setSession(null);
        assertTrue(call("LOGIN", () -> binder.login(name, "secret1")).getBooleanExtra("result", false));
        assertEquals(name, session().getUserData().getUsername());
        // Each login path leaves its own type in the login state; these tests pin 13 after a
        // password or third-party login, 14 after a guest login, 11 after an auto login and 12
        // after an e-mail bind or password reset.
        assertEquals(13, binder.getLoginState().getType());
        // refusals carry the server's message; a failed login leaves no session
        assertFails(call("ACCOUNT_REGIST", () -> binder.registerAccount(name, "other")), "that username is already taken");
        assertFails(call("LOGIN", () -> binder.login(name, "wrong")), "wrong username or password");
        assertNull(session());
    }

    @Test
    public void guestLoginThenAutoLogin() {
        assertTrue(call("LOGIN_RAND", () -> binder.requestLoginRand()).getBooleanExtra("result", false));
        assertTrue(session().getUserData().isGuest());
        assertEquals(14, binder.getLoginState().getType());
        // The guest's token is kept so the auto login calls below can use it once the session has
        // been cleared.
        final String token = session().getAuthToken();
        SessionManager.getInstance().setSession(null);
        assertTrue(call("AUTO_LOGIN", () -> binder.autoLogin(token)).getBooleanExtra("result", false));
        assertEquals(token, session().getAuthToken());
        assertEquals(11, binder.getLoginState().getType());
        SessionManager.getInstance().setSession(null);
        // The no-view variant answers under its own action, so only a listener on
        // AUTO_LOGIN_WITHOUT_VIEW hears it, and it restores the same token.
        assertTrue(call("AUTO_LOGIN_WITHOUT_VIEW", () -> binder.autoLoginWithoutView(token)).getBooleanExtra("result", false));
        assertEquals(token, session().getAuthToken());
        // A token the server does not know is refused with the server's expiry message.
        assertFails(call("AUTO_LOGIN", () -> binder.autoLogin("expired")), "the saved login has expired, please log in again");
    }

    @Test
    public void bindGuestToEmail() throws Exception {
        // A unique address per run; after a code is sent, TestSdk.server.lastCode reads back the
        // code issued for that address.
        final String email = "g" + System.nanoTime() + "@example.com";
        call("LOGIN_RAND", () -> binder.requestLoginRand());
        Intent sent = call("EMAIL_VERIFY", () -> binder.sendEmailCode(email, "1"));
        assertTrue(sent.getBooleanExtra("result", false));
        // The answer's data is a JSON string, and expires_in in it is a string, not a number.
        assertEquals("600", new JSONObject(sent.getStringExtra("data")).getString("expires_in"));
        // The code is read from the server, the way a user would read it from the e-mail.
        final String code = TestSdk.server.lastCode(email);
        assertTrue(call("GUEST_REGIST_EMAIL", () -> binder.registerGuestEmail(email, code, "secret1")).getBooleanExtra("result", false));
        assertEquals(email, session().getUserData().getUsername());
        // Binding turns the guest into a regular user named by the address.
        assertFalse(session().getUserData().isGuest());
        assertEquals(12, binder.getLoginState().getType());
        // the address is now taken: the refusal's error object comes back as data
        Intent again = call("EMAIL_VERIFY", () -> binder.sendEmailCode(email, "1"));
        assertFalse(again.getBooleanExtra("result", true));
        assertEquals("that e-mail address is already in use", new JSONObject(again.getStringExtra("data")).getString("message"));
        // no session: nothing is sent, the default text comes back
        SessionManager.getInstance().setSession(null);
        assertFails(call("GUEST_REGIST_EMAIL", () -> binder.registerGuestEmail(email, code, "secret1")), defaultText());
    }

    @Test
    public void bindGuestToEmailSafe() throws Exception {
        final String email = "s" + System.nanoTime() + "@example.com";
        call("LOGIN_RAND", () -> binder.requestLoginRand());
        call("EMAIL_VERIFY", () -> binder.sendEmailCode(email, "1"));
        // For the safe variant a refusal, here for a made-up code, still comes back as a JSON
        // error object in data, and success returns user JSON whose userData holds the new
        // username.
        Intent wrong = call("GUEST_REGIST_EMAIL", () -> binder.registerGuestEmailSafe(email, "bad", "secret1"));
        assertFalse(wrong.getBooleanExtra("result", true));
        assertEquals("the code is wrong or has already been used", new JSONObject(wrong.getStringExtra("data")).getString("message"));
        final String code = TestSdk.server.lastCode(email);
        Intent ok = call("GUEST_REGIST_EMAIL", () -> binder.registerGuestEmailSafe(email, code, "secret1"));
        assertTrue(ok.getBooleanExtra("result", false));
        assertEquals(email, new JSONObject(ok.getStringExtra("data")).getJSONObject("userData").getString("username"));
        SessionManager.getInstance().setSession(null);
        Intent none = call("GUEST_REGIST_EMAIL", () -> binder.registerGuestEmailSafe(email, code, "secret1"));
        assertFalse(none.getBooleanExtra("result", true));
        // Without a session the safe variant still returns JSON in data, an object whose id is 0,
        // instead of the default text the plain variant returns.
        assertEquals(0, new JSONObject(none.getStringExtra("data")).getInt("id"));
    }

    @Test
    public void resetPassword() throws Exception {
        final String email = "r" + System.nanoTime() + "@example.com";
        // Registering logs the new account in; the session is dropped before the reset, so the
        // reset must work without one.
        call("ACCOUNT_REGIST", () -> binder.registerAccount(email, "old-pass"));
        // This variant puts the whole answer in data: a result flag, the sms_type echoed back as a
        // number, and valid_time as a string.
        JSONObject sent = new JSONObject(call("EMAIL_VERIFY", () -> binder.sendEmailCodeWithResult(email, "2")).getStringExtra("data"));
        assertTrue(sent.getBoolean("result"));
        assertEquals(2, sent.getInt("sms_type"));
        assertEquals("600", sent.getString("valid_time"));
        final String code = TestSdk.server.lastCode(email);
        SessionManager.getInstance().setSession(null);
        assertTrue(call("RESET_PASSWORD", () -> binder.resetPassword(email, code, "new-pass")).getBooleanExtra("result", false));
        assertEquals(email, session().getUserData().getUsername());
        assertEquals(12, binder.getLoginState().getType());
        // Logging in with the new password confirms the reset reached the server.
        assertTrue(call("LOGIN", () -> binder.login(email, "new-pass")).getBooleanExtra("result", false));
        JSONObject unknown = new JSONObject(call("EMAIL_VERIFY",
                () -> binder.sendEmailCodeWithResult("nobody" + System.nanoTime() + "@example.com", "2")).getStringExtra("data"));
        // For an unknown address the refusal sits inside data, as result false with an error
        // field; the Intent's own result extra is not checked here.
        assertFalse(unknown.getBoolean("result"));
        assertEquals("no account uses that e-mail address", unknown.getString("error"));
    }

    @Test
    public void thirdPartyLogin() {
        final String openId = "fb" + System.nanoTime();
        // Open type "6" produces a username of "facebook_" plus the open id, while open type "9"
        // is refused.
        assertTrue(call("LOGIN", () -> binder.thirdPartyLogin("6", openId, "fb-token")).getBooleanExtra("result", false));
        assertEquals("facebook_" + openId, session().getUserData().getUsername());
        assertEquals(13, binder.getLoginState().getType());
        assertFails(call("LOGIN", () -> binder.thirdPartyLogin("9", openId, "x")), "unknown third-party account");
    }

    @Test
    public void noticeAgreementAndWebUrl() {
        // The notice and the user agreement both answer under USER_AGREEMENT; each call waits for
        // its own answer before the next one starts.
        Intent notice = call("USER_AGREEMENT", () -> binder.requestNotice());
        assertEquals("Welcome! The server is up. New events start every Monday.", notice.getStringExtra("data"));
        assertTrue(call("USER_AGREEMENT", () -> binder.requestUserAgreement()).getStringExtra("data").startsWith("User Agreement\n"));
        call("LOGIN_RAND", () -> binder.requestLoginRand());
        // requestWebUrl is not wrapped in call: it starts a view activity instead of answering
        // with an Intent, so the test polls the application shadow until one appears.
        binder.requestWebUrl();
        final Application app = RuntimeEnvironment.getApplication();
        TestSdk.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL is the server address, then /web/user/, then the guest's uid.
        assertEquals(TestSdk.server.url() + "/web/user/" + session().getUserData().getUid(), view.getDataString());
    }

    @Test
    public void unreachableServerGivesDefaultText() throws Exception {
        goOffline();
        assertFails(call("LOGIN", () -> binder.login("anyone", "secret1")), defaultText());
        assertFails(call("USER_AGREEMENT", () -> binder.requestUserAgreement()), defaultText());
    }

    /** Points the SDK at a closed local port. */
    static void goOffline() throws Exception {
        // Binding port 0 takes a free port from the system; closing it leaves a port number with
        // nothing listening, so connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // accessUrls is static, so every later request in the same test goes to the closed port.
        ConnectManager.accessUrls = new String[]{"http://127.0.0.1:" + closed.getLocalPort() + "/"};
    }

    static String defaultText() {
        // The app's genericError string, which these tests expect as the message whenever no
        // server answer is available.
        return RuntimeEnvironment.getApplication().getString(ResourceKeys.genericError);
    }
}
