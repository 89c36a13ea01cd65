/*
 * End-to-end tests of the account screens. Each test inits the SDK against the test server, starts
 * QuickGameSdkService with its binders registered, then opens HWLoginActivity from the intent the
 * game's login call starts and drives its dialog fragments by resource id name. Helpers find
 * fragments added to the activity, click and then run the main looper, and wait up to 10 s for
 * screens that appear only after a background request answers. tip checks the shared success
 * ending. Names made from System.nanoTime keep accounts apart on the one server all tests share.
 */
package com.torrora.android.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.account.CodeVerifyFragment;
import com.torrora.android.sdk.account.ForgotPasswordFragment;
import com.torrora.android.sdk.account.GuestTipsFragment;
import com.torrora.android.sdk.account.LoginFragment;
import com.torrora.android.sdk.account.NewAccountFragment;
import com.torrora.android.sdk.account.RegisterFragment;
import com.torrora.android.sdk.account.TipDialogFragment;
import com.torrora.android.sdk.account.VerifyCodeFragment;
import com.torrora.android.sdk.account.WaitingDialogFragment;
import com.torrora.android.sdk.fragment.AccountSwitchDialog;
import com.torrora.android.sdk.fragment.AutoDismissDialog;
import com.torrora.android.sdk.fragment.MessageDialog;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.service.account.AccountBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The account screens as the game opens them and a player uses them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * One password for all accounts made here; registration and login through the screens accept
     * it.
     */
    private static final String PW = "secret12";
    private Activity game;
    private QuickGameSdkService service;
    private ActivityController<HWLoginActivity> controller;
    private HWLoginActivity act;

    @Before
    public void setUp() {
        game = TestSdk.init();
        service = TestSdk.startService();
    }

    @After
    public void tearDown() {
        // isShowGooglePlus is static and set only by facebookAndGoogleSignIn, so it is cleared
        // before the next test starts.
        QuickGameSDKImpl.isShowGooglePlus = false;
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();   // the dialogs' dismissals stop their timers
        }
    }

    @Test
    public void loginSavesTheAccountAndShowsTheTip() {
        // The account is made through the service's binder; only the login goes through the
        // screens.
        String name = account(PW);
        login(name, PW);
        assertEquals(name, SessionManager.getInstance().getSession().getUserData().getUsername());
    }

    @Test
    public void registerNeedsTheAgreement() {
        open();
        // tv_register is one of LoginFragment's touch links, so it needs touch rather than click.
        touch(screen(LoginFragment.class), "tv_register");
        RegisterFragment register = screen(RegisterFragment.class);
        // The name keeps at most nine digits of the clock, e.g. 12345678901234 % 1000000000 =
        // 678901234, giving "user678901234".
        String name = "user" + System.nanoTime() % 1000000000L;
        type(register, "et_email", name);
        type(register, "et_password", PW);
        click(register, "tv_signUp");
        // Without cb_agree ticked, sign-up only shows a toast; after ticking it the same click
        // registers and ends in the tip.
        assertEquals("*Not agree", ShadowToast.getTextOfLatestToast());
        assertNothingSent();
        click(register, "cb_agree");
        click(register, "tv_signUp");
        tip(name);
    }

    @Test
    public void agreementLinkShowsTheServersText() {
        // Listens before the request so the broadcast cannot arrive before the receiver is
        // registered.
        List<Intent> got = TestSdk.listen("USER_AGREEMENT");
        ((AccountBinder) TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT)).requestUserAgreement();
        String text = TestSdk.await(got).getStringExtra(QuickGameSdkService.EXTRA_DATA);
        // agreementContent is set to null before the screens open; the page must still show the
        // text the service broadcast.
        QuickGameSDKImpl.agreementContent = null;
        open();
        touch(screen(LoginFragment.class), "tv_register");
        click(screen(RegisterFragment.class), "tv_user_agreement");
        final ShadowActivity shadow = shadowOf(act);
        // The agreement page starts only after background work, so the test polls for the started
        // activity.
        TestSdk.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Simple_agreement.class.getName(), started.getComponent().getClassName());
        assertEquals(text, started.getStringExtra("agree"));
        // Robolectric does not launch started activities, so the page is built from the captured
        // intent and checked directly.
        Simple_agreement page = Robolectric.buildActivity(Simple_agreement.class, started).setup().get();
        assertEquals(text, ((TextView) page.findViewById(id("simple_agree"))).getText().toString());
        page.findViewById(id("close_btn")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void guestTipsAreSkippedOnceTheBoxIsTicked() {
        open();
        click(screen(LoginFragment.class), "tv_freePlay");
        GuestTipsFragment tips = await(GuestTipsFragment.class);
        click(tips, "cb_ignore");
        click(tips, "tv_continue");
        tip(SessionManager.getInstance().getSession().getUserData().getUsername());
        assertTrue(SessionManager.getInstance().getSession().getUserData().isGuest());
        assertFalse(game.getSharedPreferences("information", Context.MODE_PRIVATE).getBoolean("guestTipsShow", true));

        open();
        click(screen(LoginFragment.class), "tv_freePlay");
        tip(SessionManager.getInstance().getSession().getUserData().getUsername());
        assertNull(act.getSupportFragmentManager().findFragmentByTag("GuestTipsFragment"));
    }

    @Test
    public void guestBindsAnEmail() {
        open();
        click(screen(LoginFragment.class), "tv_freePlay");
        // From the guest tips, tv_register leads to NewAccountFragment, where the guest enters an
        // e-mail to bind.
        click(await(GuestTipsFragment.class), "tv_register");
        NewAccountFragment newAccount = screen(NewAccountFragment.class);
        String email = "g" + System.nanoTime() + "@mail.test";
        type(newAccount, "et_email", email);
        click(newAccount, "tv_confirm");
        VerifyCodeFragment verify = await(VerifyCodeFragment.class);
        noticeShown();

        click(verify, "tv_code_resend");
        // One second of looper time after resending, the button reads "59s" and ignores clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(verify, "tv_code_resend"));
        assertFalse(v(verify, "tv_code_resend").isClickable());
        // The resend's request must finish first; the code is then taken from the server's last
        // code for that e-mail.
        awaitNoWaiting();
        type(verify, "et_code", TestSdk.server.lastCode(email));
        type(verify, "et_password", PW);
        click(verify, "tv_confirm");
        tip(email);
        // After binding, the session's user is no longer a guest.
        assertFalse(SessionManager.getInstance().getSession().getUserData().isGuest());
        // the resend countdown must not outlive its screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String email = account("old-pass");
        open();
        touch(screen(LoginFragment.class), "tv_forgot");
        ForgotPasswordFragment forgot = screen(ForgotPasswordFragment.class);
        // An address without the e-mail form is rejected locally with a toast, before any request.
        type(forgot, "et_email", "not-a-mail");
        click(forgot, "tv_reset_password");
        assertEquals("The email address is not valid.", ShadowToast.getTextOfLatestToast());
        assertNothingSent();
        type(forgot, "et_email", email);
        click(forgot, "tv_reset_password");
        CodeVerifyFragment verify = await(CodeVerifyFragment.class);
        noticeShown();

        // A two-digit code is rejected locally in the same way; the server's real code then
        // succeeds.
        type(verify, "et_code", "12");
        type(verify, "et_password", "new-pass");
        click(verify, "tv_submit");
        assertEquals("The verification code is not valid.", ShadowToast.getTextOfLatestToast());
        assertNothingSent();
        type(verify, "et_code", TestSdk.server.lastCode(email));
        click(verify, "tv_submit");
        tip(email);
        // The old password is replaced: logging in with the new one reaches the tip.
        login(email, "new-pass");
    }

    @Test
    public void autoLoginCountsDownAndATapFallsBackToLogin() throws Exception {
        open();
        click(screen(LoginFragment.class), "tv_freePlay");
        click(await(GuestTipsFragment.class), "tv_continue");
        String name = SessionManager.getInstance().getSession().getUserData().getUsername();
        tip(name);
        // The token saved by the guest login; the session is then cleared so the next launch takes
        // the saved-account path.
        String token = prefs().getString("token", "");
        SessionManager.getInstance().setSession(null);

        launch();
        AccountSwitchDialog sw = screen(AccountSwitchDialog.class);
        // The saved guest account shows as "Guest login", with a countdown that a tap interrupts.
        assertEquals("Guest login", text(sw, "user_name_text"));
        assertTrue(text(sw, "countdown_text").startsWith("Tap to switch account "));
        click(sw, "countdown_text");
        // Tapping the countdown falls back to LoginFragment with the saved name already filled in.
        assertEquals(name, text(screen(LoginFragment.class), "et_email"));
        launch();
        screen(AccountSwitchDialog.class);
        Thread.sleep(3500);   // the countdown's ticks wait in the queue
        controller.pause();   // leaving the screen during the countdown cancels it too, and the waiting ticks
        shadowOf(Looper.getMainLooper()).idle();
        screen(LoginFragment.class);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // an auto login the countdown would have sent has run once the service's queue is through
        final CountDownLatch drained = new CountDownLatch(1);
        // The latch opens once this task has run on the service.
        service.execute(new Runnable() {
            public void run() {
                drained.countDown();
            }
        });
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        // No session means the countdown, cancelled by the pause, sent no auto login.
        assertNull(SessionManager.getInstance().getSession());
        screen(LoginFragment.class);

        // Each pass launches, lets the countdown run to its end and waits for the activity to
        // finish.
        for (int i = 0; i < 2; i++) {   // the second auto login still shows the guest label
            long start = System.currentTimeMillis();
            launch();
            assertEquals("Guest login", text(screen(AccountSwitchDialog.class), "user_name_text"));
            TestSdk.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Each poll advances the looper by 100 ms, so the countdown's ticks run while
                    // real time passes too.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return act.isFinishing();
                }
            });
            // The check is on wall-clock time, so the auto login waits at least 3 s of real time,
            // not only of the looper's clock.
            assertTrue(System.currentTimeMillis() - start >= 3000);
            // Auto login restores the session with the token saved by the guest login.
            assertEquals(token, SessionManager.getInstance().getSession().getAuthToken());
        }
    }

    @Test
    public void facebookAndGoogleSignIn() {
        // Turns on the Google sign-in button so ib_google exists.
        QuickGameSDKImpl.isShowGooglePlus = true;
        open();
        String fb = "fb" + System.nanoTime();
        // A successful Facebook result with user_id and access_token logs in a user named
        // "facebook_" plus that id.
        signIn("ib_facebook", Activity.RESULT_OK, new Intent().putExtra("user_id", fb).putExtra("access_token", "fb-token"));
        tip("facebook_" + fb);

        open();
        // A cancelled result, a result with an error extra and a cancelled Google result all leave
        // the login screen up with no request sent.
        signIn("ib_facebook", Activity.RESULT_CANCELED, null);
        signIn("ib_facebook", Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        signIn("ib_google", Activity.RESULT_CANCELED, new Intent());
        screen(LoginFragment.class);
        assertNothingSent();
        String g = "g" + System.nanoTime();
        // A Google result with id, email and id_token logs in a user named "google_" plus the id.
        signIn("ib_google", Activity.RESULT_OK, new Intent().putExtra("id", g).putExtra("email", g + "@gmail.test")
                .putExtra("id_token", "g-token"));
        tip("google_" + g);
    }

    @Test
    public void messagesWaitingAndFailedLogin() {
        open();
        LoginFragment login = screen(LoginFragment.class);
        click(login, "tv_login");
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("Please enter your email."));
        assertNothingSent();
        type(login, "et_email", "nobody" + System.nanoTime());
        click(login, "tv_login");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
        assertNothingSent();

        type(login, "et_password", PW);
        // Clicks without running the looper, so the waiting dialog can be seen before the login's
        // answer is handled.
        v(login, "tv_login").performClick();
        act.getSupportFragmentManager().executePendingTransactions();
        WaitingDialogFragment waiting = find(WaitingDialogFragment.class);
        assertNotNull(waiting);
        assertEquals("Logging in…", text(waiting, "tv_title"));
        // The failed login shows the server's message in an auto-dismissing dialog, closes the
        // waiting dialog and leaves no session.
        AutoDismissDialog failed = await(AutoDismissDialog.class);
        assertEquals("wrong username or password", text(failed, "auto_dismiss_text"));
        assertNull(find(WaitingDialogFragment.class));
        assertNull(SessionManager.getInstance().getSession());
        screen(LoginFragment.class);
        controller.pause().stop();   // the player leaves while the message is shown; it still closes
        TestSdk.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(AutoDismissDialog.class) == null;
            }
        });
        // Brings the activity back to resumed, the state tearDown's pause, stop and destroy start
        // from.
        controller.restart().resume();
    }

    /** Opens the screens; a saved account's countdown is tapped away to reach the login screen. */
    private void open() {
        launch();
        AccountSwitchDialog saved = find(AccountSwitchDialog.class);
        // Shown only when an account is saved; tapping countdown_text cancels the auto login and
        // leads to LoginFragment.
        if (saved != null) {
            click(saved, "countdown_text");
        }
    }

    // The game's way in: login(gameActivity) starts HWLoginActivity; the previous one goes away first.
    private void launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        QuickGameSDKImpl.getInstance().login(game);
        // login(game) only starts an intent; the test builds the activity from it itself.
        Intent started = shadowOf(game).getNextStartedActivity();
        controller = Robolectric.buildActivity(HWLoginActivity.class, started).setup();
        act = controller.get();
        // Runs the posted work so the first dialog fragment is added before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String name, String password) {
        open();
        LoginFragment login = screen(LoginFragment.class);
        type(login, "et_email", name);
        type(login, "et_password", password);
        click(login, "tv_login");
        tip(name);
    }

    /** A new account with an e-mail as its name, made through the service. */
    private String account(String password) {
        String name = "u" + System.nanoTime() + "@mail.test";
        // Listens before registering; EXTRA_RESULT true in the ACCOUNT_REGIST broadcast means the
        // account exists.
        List<Intent> got = TestSdk.listen("ACCOUNT_REGIST");
        ((AccountBinder) TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT)).registerAccount(name, password);
        assertTrue(TestSdk.await(got).getBooleanExtra(QuickGameSdkService.EXTRA_RESULT, false));
        return name;
    }

    /** The success tip names the user, the account is saved, and the activity finishes after 1 s. */
    private void tip(String name) {
        TipDialogFragment tip = await(TipDialogFragment.class);
        assertEquals(name, text(tip, "tv_userName"));
        UserSession session = SessionManager.getInstance().getSession();
        // The "qg_account" preferences must hold the user name and the session's token.
        assertEquals(name, prefs().getString("username", ""));
        assertEquals(session.getAuthToken(), prefs().getString("token", ""));
        // After 900 ms of looper time the activity is still open, and after 1100 ms it has
        // finished, so the finish comes between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(act.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(act.isFinishing());
    }

    private void signIn(String button, int resultCode, Intent data) {
        click(screen(LoginFragment.class), button);
        // The social button starts an activity for a result; the test answers it directly with the
        // given code and data.
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void noticeShown() {
        MessageDialog notice = find(MessageDialog.class);
        assertEquals("The verification code has been sent to your email.", text(notice, "message_text"));
    }

    /** The host shows the waiting dialog before each request; its answer would show a message or the tip. */
    private void assertNothingSent() {
        // Runs the looper first so any request a click had started would already have shown its
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(WaitingDialogFragment.class));
        assertNull(find(AutoDismissDialog.class));
        assertNull(find(TipDialogFragment.class));
    }

    /**
     * Waits until no waiting dialog is shown, i.e. the request in flight has been answered.
     */
    private void awaitNoWaiting() {
        TestSdk.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(WaitingDialogFragment.class) == null;
            }
        });
    }

    private SharedPreferences prefs() {
        return act.getSharedPreferences("qg_account", Context.MODE_PRIVATE);
    }

    private <T extends DialogFragment> T find(Class<T> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments still listed by the manager after they were removed.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private <T extends DialogFragment> T screen(Class<T> type) {
        T f = find(type);
        // On failure the message names the screen that is missing.
        assertNotNull(type.getSimpleName() + " is not shown", f);
        return f;
    }

    private <T extends DialogFragment> T await(final Class<T> type) {
        TestSdk.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(type) != null;
            }
        });
        return find(type);
    }

    private static int id(String name) {
        // Ids are looked up by name through the SDK's getResourceId.
        return QuickGameSDKImpl.getInstance().getResourceId(name, "id");
    }

    private static View v(DialogFragment f, String name) {
        // Looks in the dialog's window, since each screen is a DialogFragment with its own window.
        View view = f.getDialog().findViewById(id(name));
        assertNotNull(name, view);
        return view;
    }

    private static String text(DialogFragment f, String name) {
        return ((TextView) v(f, name)).getText().toString();
    }

    private static void type(DialogFragment f, String name, String text) {
        ((EditText) v(f, name)).setText(text);
    }

    private static void click(DialogFragment f, String name) {
        v(f, name).performClick();
        // Runs the work the click posted, so its result can be checked right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** LoginFragment's links react to a touch (down, then up), not to clicks. */
    private static void touch(DialogFragment f, String name) {
        View view = v(f, name);
        // A down event at time 0 and an up event 10 ms later, both at (1, 1) in the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
