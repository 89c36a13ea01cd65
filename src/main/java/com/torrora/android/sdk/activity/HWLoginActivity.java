/*
 * Drives the account flow from one broadcast to the next. onCreate registers the receiver for the
 * seven prefixed actions and binds the service. onServiceConnected then stores the binder and
 * picks the first screen from the saved token. The request callbacks show the waiting dialog and
 * call one AccountBinder method; the receiver dismisses that dialog and branches on the bare
 * action name. The fields current, waiting and notice track what is shown so it can be replaced,
 * while codeType, codeEmail and resending carry a code request from sendCode to onCodeSent.
 */
package com.torrora.android.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.account.ActionListener;
import com.torrora.android.sdk.account.CodeVerifyFragment;
import com.torrora.android.sdk.account.CodeVerifyListener;
import com.torrora.android.sdk.account.ForgotPasswordFragment;
import com.torrora.android.sdk.account.GuestTipsFragment;
import com.torrora.android.sdk.account.GuestTipsListener;
import com.torrora.android.sdk.account.LoginFragment;
import com.torrora.android.sdk.account.NewAccountFragment;
import com.torrora.android.sdk.account.NewAccountListener;
import com.torrora.android.sdk.account.RegisterFragment;
import com.torrora.android.sdk.account.TipDialogFragment;
import com.torrora.android.sdk.account.VerifyCodeFragment;
import com.torrora.android.sdk.account.WaitingDialogFragment;
import com.torrora.android.sdk.account.WaitingDialogListener;
import com.torrora.android.sdk.fragment.AccountSwitchDialog;
import com.torrora.android.sdk.fragment.AutoDismissDialog;
import com.torrora.android.sdk.fragment.DialogListener;
import com.torrora.android.sdk.fragment.MessageDialog;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.resource.StringRes;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.utils.ResourceKeys;
import com.torrora.android.sdk.utils.SharedPrefsCache;

import org.json.JSONObject;

/**
 * Host of the account screens. It binds the service for AccountBinder, shows one screen at a time
 * as a dialog, sends each screen's request through the binder and moves on when the service's
 * broadcast answers. A login saves the account ("qg_account") and shows the success tip, whose
 * dismissal finishes the activity; a saved token is offered for auto login first.
 */
public class HWLoginActivity extends FragmentActivity implements WaitingDialogListener,
        LoginFragment.LoginListener, RegisterFragment.RegisterListener, ForgotPasswordFragment.ResetListener,
        CodeVerifyListener, NewAccountListener, ActionListener, GuestTipsListener {
    private static final String TAG = "HWLoginActivity";
    private static final String ACTION_PREFIX = "com.torrora.android.sdk.";
    /**
     * Each name is registered as ACTION_PREFIX plus the name, for example
     * "com.torrora.android.sdk.LOGIN"; the receiver strips the prefix again to branch on "LOGIN".
     */
    private static final String[] ACTIONS = {"LOGIN", "ACCOUNT_REGIST", "LOGIN_RAND", "AUTO_LOGIN",
            "GUEST_REGIST_EMAIL", "RESET_PASSWORD", "EMAIL_VERIFY"};

    /**
     * A main-thread handler, handed out through getHandler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds "username", "token" and "login_type"; it is created in onCreate before the service is
     * bound, so onServiceConnected can read it.
     */
    private SharedPrefsCache accountCache;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every request callback
     * calls it directly.
     */
    private AccountBinder accountBinder;
    /** The screen on show, and the overlays above it. */
    private DialogFragment current;
    /**
     * At most one waiting dialog is tracked, because showWaiting dismisses the previous one before
     * it makes a new one.
     */
    private WaitingDialogFragment waiting;
    /**
     * The "code sent" message, kept so that showScreen and the next onCodeSent can remove it.
     */
    private MessageDialog notice;
    /** The provider's user id and token from onThirdPartyLoginData. */
    private String thirdUserId;
    /**
     * Both stay null until onThirdPartyLoginData runs; onThirdPartyLogin sends whatever they hold
     * at that moment.
     */
    private String thirdToken;
    /** The e-mail code request on its way: its sendType ("1" bind, "2" reset), e-mail and whether it is a resend. */
    private String codeType;
    private String codeEmail;
    private boolean resending;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            accountBinder = (AccountBinder) binder;
            // An empty or missing token leads to the login screen; a saved one is offered through
            // AccountSwitchDialog for auto login.
            String token = accountCache.getString("token", "");
            if (TextUtils.isEmpty(token)) {
                showLogin();
            } else {
                // saveAccount only ever writes this value from an int, so it parses; when nothing
                // is saved the default gives type 0.
                int loginType = Integer.parseInt(accountCache.getString("login_type", "0"));
                showScreen(AccountSwitchDialog.newInstance(getSavedUsername(), token, loginType));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that the binder of a lost connection is not kept.
            accountBinder = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the prefixed actions, so stripping the prefix turns
            // "com.torrora.android.sdk.AUTO_LOGIN" into "AUTO_LOGIN".
            String action = intent.getAction().substring(ACTION_PREFIX.length());
            // A broadcast without the result extra counts as a failure.
            boolean ok = intent.getBooleanExtra(QuickGameSdkService.EXTRA_RESULT, false);
            Log.d(TAG, "broadcast " + action + " result=" + ok);
            // The waiting dialog goes away on every answer, success or failure, before the
            // branches run.
            dismiss(waiting);
            // The code request is checked before the general failure branch because its error text
            // is inside the reply JSON, not in EXTRA_MESSAGE.
            if ("EMAIL_VERIFY".equals(action)) {
                onCodeSent(ok, intent.getStringExtra(QuickGameSdkService.EXTRA_DATA));
            } else if (!ok) {
                if ("AUTO_LOGIN".equals(action)) {
                    // A failed auto login falls back to the login screen first, so the message
                    // then appears over it.
                    showLogin();
                }
                showMessage(intent.getStringExtra(QuickGameSdkService.EXTRA_MESSAGE));
            } else if ("AUTO_LOGIN".equals(action)) {
                String username = saveAccount();
                ((AccountSwitchDialog) current).showAccount(username);
            } else if ("LOGIN_RAND".equals(action)) {
                GuestTipsFragment tips = GuestTipsFragment.newInstance();
                tips.setListener(HWLoginActivity.this);
                // The guest tips are shown only when isGuestTipsShown says so; otherwise the guest
                // login ends at once with the success tip.
                if (tips.isGuestTipsShown(HWLoginActivity.this)) {
                    showScreen(tips);
                } else {
                    onLoggedIn();
                }
            } else {
                // This covers successful LOGIN, ACCOUNT_REGIST, GUEST_REGIST_EMAIL and
                // RESET_PASSWORD answers, so a password reset also ends in the success tip and the
                // account save.
                onLoggedIn();
            }
        }
    };

    private final DialogListener dialogListener = new DialogListener() {
        @Override
        public void onCancel() {
            showLogin();
        }

        @Override
        public void onSelect(String token) {
            // The answer comes back as an AUTO_LOGIN broadcast, which the receiver handles.
            accountBinder.autoLogin(token);
        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountCache = new SharedPrefsCache(this, "qg_account");
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(ACTION_PREFIX + action);
        }
        // The receiver is registered before the bind, so it is in place before any request can go
        // out through the binder.
        registerReceiver(receiver, filter);
        bindService(new Intent(this, QuickGameSdkService.class).setAction(QuickGameSdkService.ACTION_ACCOUNT),
                connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate.
        unbindService(connection);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** The sign-in managers start their activities from this activity; their results go to the login screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (current instanceof LoginFragment) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Replaces the screen on show (and the code notice) with next; only the host closes screens. */
    private void showScreen(DialogFragment next) {
        dismiss(current);
        dismiss(notice);
        current = next;
        // A screen the user cannot cancel never disappears without the host, which keeps current
        // matching what is shown.
        next.setCancelable(false);
        // This overload also starts AccountSwitchDialog's countdown and TipDialogFragment's timer.
        next.show(getSupportFragmentManager().beginTransaction(), next.getClass().getSimpleName());
    }

    private void showLogin() {
        // When the login screen is already on show this does nothing, so a cancel or a failed auto
        // login never stacks a second one.
        if (!(current instanceof LoginFragment)) {
            LoginFragment login = LoginFragment.newInstance();
            login.setListener(this);
            showScreen(login);
        }
    }

    private static void dismiss(DialogFragment dialog) {
        if (dialog != null) {
            // Allowing state loss lets a broadcast close a dialog even after the activity has
            // saved its state.
            dialog.dismissAllowingStateLoss();
        }
    }

    private void showWaiting(int messageRes) {
        dismiss(waiting);
        waiting = WaitingDialogFragment.newInstance();
        // The message text goes in as the fragment tag.
        waiting.show(getSupportFragmentManager(), getString(messageRes));
    }

    private void showMessage(String message) {
        // These dialogs are not tracked: each call shows a new one, and the host never dismisses
        // it.
        AutoDismissDialog.newInstance().show(getSupportFragmentManager(), message);
    }

    /** Saves the session's account for the next start and returns its username. */
    private String saveAccount() {
        UserSession session = SessionManager.getInstance().getSession();
        String username = session.getUserData().getUsername();
        // The edits are grouped between beginEdit and commit, so the username, token and type are
        // saved as one set.
        accountCache.beginEdit();
        accountCache.putString("username", username);
        accountCache.putString("token", session.getAuthToken());
        int loginType = accountBinder.getLoginState().getType();
        if (loginType != 11) { // an auto login logs the saved account in again: its saved type stays
            accountCache.putString("login_type", String.valueOf(loginType));
        }
        accountCache.commit();
        return username;
    }

    /** Saves the account and shows the success tip; the activity finishes when the tip goes. */
    private void onLoggedIn() {
        String username = saveAccount();
        // The type is read again here for the tip, so an auto login's type 11 still reaches the
        // tip even though it is not saved.
        TipDialogFragment tip = TipDialogFragment.newInstance(accountBinder.getLoginState().getType(), username);
        tip.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        showScreen(tip);
    }

    private void sendCode(String email, String type, boolean resend) {
        // Stored before the request so that the EMAIL_VERIFY answer knows its flow; a second
        // sendCode made before the answer replaces these values.
        codeType = type;
        codeEmail = email;
        resending = resend;
        showWaiting(StringRes.hwMsgEmailCode);
        accountBinder.sendEmailCode(email, type);
    }

    /** A sent code opens the code screen of its flow (a resend stays) and shows the notice; data is the reply JSON. */
    private void onCodeSent(boolean ok, String data) {
        if (!ok) {
            String message = null;
            try {
                // Data that is missing or not JSON, or that has no "message", falls back to
                // genericError.
                message = new JSONObject(data).optString("message");
            } catch (Exception e) {
                Log.d(TAG, "no error message: " + e);
            }
            showMessage(TextUtils.isEmpty(message) ? getString(ResourceKeys.genericError) : message);
            return;
        }
        if (!resending) {
            // For example, onSubmit(email) sends type "1" and gets VerifyCodeFragment, while
            // onResetPassword sends "2" and gets CodeVerifyFragment.
            if ("1".equals(codeType)) {
                VerifyCodeFragment verify = new VerifyCodeFragment();
                verify.setCallback(this);
                verify.setPhone(codeEmail);
                showScreen(verify);
            } else {
                CodeVerifyFragment verify = CodeVerifyFragment.newInstance();
                verify.setListener(this);
                verify.setPhone(codeEmail);
                showScreen(verify);
            }
        }
        // The notice appears after a first send and after a resend, replacing any earlier notice.
        dismiss(notice);
        notice = MessageDialog.newInstance();
        notice.show(getSupportFragmentManager(), getString(StringRes.hwMsgSendCodeSuccessful));
    }

    public Handler getHandler() {
        return handler;
    }

    public DialogListener getDialogListener() {
        return dialogListener;
    }

    @Override
    public void onWaitingDialogKey() {
    }

    // LoginFragment.LoginListener

    @Override
    public void onLogin(String password, String username) {
        showWaiting(StringRes.hwMsgLogin);
        // The listener passes the password first, but the binder takes the username first.
        accountBinder.login(username, password);
    }

    @Override
    public void onThirdPartyLoginData(String email, String username, String accessToken) {
        // The username argument is kept as the provider's user id.
        thirdUserId = username;
        thirdToken = accessToken;
    }

    /** openType is "6" (Facebook) or "8" (Google), or "cancel". */
    @Override
    public void onThirdPartyLogin(String openType) {
        if ("cancel".equals(openType)) {
            // On a cancel showLogin does nothing if the login screen is still current.
            showLogin();
            return;
        }
        showWaiting(StringRes.hwMsgLogin);
        // The answer arrives as a LOGIN broadcast only if the service uses that action; the
        // waiting dialog stays until some broadcast comes.
        accountBinder.thirdPartyLogin(openType, thirdUserId, thirdToken);
    }

    /** Called by the tv_forgot link. */
    @Override
    public void onForgotClicked() {
        ForgotPasswordFragment forgot = ForgotPasswordFragment.newInstance();
        forgot.setListener(this);
        showScreen(forgot);
    }

    /** Called by the tv_register link. */
    @Override
    public void onRegisterClicked() {
        RegisterFragment register = RegisterFragment.newInstance();
        register.setListener(this);
        showScreen(register);
    }

    @Override
    public void onBackClicked() {
    }

    @Override
    public void onGuestClicked() {
        showWaiting(StringRes.hwMsgAutoReg);
        // Answered by a LOGIN_RAND broadcast, which may lead to the guest tips.
        accountBinder.requestLoginRand();
    }

    @Override
    public String getSavedUsername() {
        // Gives an empty string when no account has been saved.
        return accountCache.getString("username", "");
    }

    // RegisterListener, ResetListener, CodeVerifyListener and GuestTipsListener

    @Override
    public void onSubmit(String password, String username) {
        showWaiting(StringRes.hwMsgCommitting);
        // The argument order is swapped here as well: username first for the binder.
        accountBinder.registerAccount(username, password);
    }

    /** Back from a screen: the guest tips continue as the guest, the others return to the login screen. */
    @Override
    public void onCancel() {
        // Leaving the guest tips keeps the guest login, so it ends with the success tip rather
        // than the login screen.
        if (current instanceof GuestTipsFragment) {
            onLoggedIn();
        } else {
            showLogin();
        }
    }

    @Override
    public void onResetPassword(String email) {
        // Type "2" is the reset flow; a first send opens CodeVerifyFragment.
        sendCode(email, "2", false);
    }

    @Override
    public void onSubmit(String email, String code, String newPassword) {
        showWaiting(StringRes.hwMsgCommitting);
        accountBinder.resetPassword(email, code, newPassword);
    }

    @Override
    public void onResend(String email) {
        // A resend leaves the code screen in place and only shows the notice again.
        sendCode(email, "2", true);
    }

    @Override
    public void onAgree() {
        NewAccountFragment bind = NewAccountFragment.newInstance();
        // The binding screen reports back through NewAccountListener and ActionListener.
        bind.setCallback(this);
        showScreen(bind);
    }

    // NewAccountListener and ActionListener: binding the guest to an e-mail; leaving keeps the guest login.

    @Override
    public void onBack() {
        // Leaving the binding screen still completes the guest login.
        onLoggedIn();
    }

    @Override
    public void onSubmit(String email) {
        sendCode(email, "1", false);
    }

    @Override
    public void onBackPressed() {
        // Back on the bind code screen completes the guest login; on any other screen the default
        // handling applies.
        if (current instanceof VerifyCodeFragment) {
            onLoggedIn();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSendCode(String email) {
        // Type "1" marked as a resend, so VerifyCodeFragment stays on show.
        sendCode(email, "1", true);
    }

    @Override
    public void onLogin(String email, String code, String password) {
        showWaiting(StringRes.hwMsgCommitting);
        // Answered by GUEST_REGIST_EMAIL, which the receiver's last branch sends to onLoggedIn.
        accountBinder.registerGuestEmail(email, code, password);
    }
}
