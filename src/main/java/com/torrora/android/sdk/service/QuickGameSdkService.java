/*
 * Runs the SDK's work for the binders that onBind hands out, one per bind action. On creation it
 * registers itself with RegisterFragment and queues a fetch of the notice text into
 * QuickGameSDKImpl.noticeContent. The binders queue requests through execute on one background
 * thread and report through the broadcast and send helpers. postMessage forwards to a main-thread
 * handler that opens URLs. loginState holds the login type set through setLoginType.
 */
package com.torrora.android.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.account.RegisterFragment;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.model.LoginState;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.account.AccountBinder;
import com.torrora.android.sdk.service.account.FacebookBinder;
import com.torrora.android.sdk.service.account.PaymentBinder;
import com.torrora.android.sdk.service.account.UserCenterBinder;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The SDK's background service. Binding with one of the ACTION_* actions hands out that binder;
 * the binders run their requests on this service's executor and report through broadcasts.
 */
public class QuickGameSdkService extends Service {

    /**
     * Each action selects, in onBind, the binder that is returned.
     */
    public static final String ACTION_ACCOUNT = "com.torrora.android.sdk.service.ACCOUNT";
    public static final String ACTION_USER_CENTER = "com.torrora.android.sdk.service.USER_CENTER";
    public static final String ACTION_PAYMENT = "com.torrora.android.sdk.service.PAYMENT";
    public static final String ACTION_FACEBOOK = "com.torrora.android.sdk.service.FACEBOOK";

    /** Broadcast extras: the result flag, the reply text and the error message. */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * One thread runs the queued requests in order; onDestroy shuts it down, after which execute
     * throws RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Null until setLoginType is first called; each call replaces it.
     */
    private LoginState loginState;

    /**
     * Bound to the main looper so startActivity runs on the main thread; only message 3 is
     * handled, and every other value is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 3: open the URL for viewing
            if (msg.what == 3) {
                // msg.obj must be a String URL for message 3.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj));
                // Needed because the activity is started from a Service, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the notice fetch is queued and before any binder is handed out.
        RegisterFragment.setSdkService(this);
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, such as no reply or a missing "data" or "notice" key, is only
                    // logged, and noticeContent keeps its previous value.
                    JSONObject response = Api.getNotice(RequestBuilder.build(QuickGameSdkService.this, null));
                    if (response.getBoolean("result")) {
                        QuickGameSDKImpl.noticeContent = response.getJSONObject("data").getString("notice");
                    }
                } catch (Exception e) {
                    Log.d("QGSdkService", "notice not loaded: " + e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (ACTION_ACCOUNT.equals(action)) {
            return new AccountBinder(this);
        } else if (ACTION_USER_CENTER.equals(action)) {
            return new UserCenterBinder(this);
        } else if (ACTION_PAYMENT.equals(action)) {
            return new PaymentBinder(this);
        } else if (ACTION_FACEBOOK.equals(action)) {
            return new FacebookBinder(this);
        }
        // Any other action, or none, gives no binder, and the bind gets nothing to talk to.
        return null;
    }

    @Override
    public void onDestroy() {
        // Queued tasks still run, but no new ones are accepted.
        executor.shutdown();
        super.onDestroy();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Sets result to false and adds the message, with no data extra.
     */
    public void broadcastError(String action, String message) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_RESULT, false);
        intent.putExtra(EXTRA_MESSAGE, message);
        sendBroadcast(intent);
    }

    /**
     * Adds result and data but no message; sendResult and sendData each set only one extra, so a
     * receiver must read only the extras its action carries.
     */
    public void broadcastResult(String action, boolean result, String data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    public void sendResult(String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_RESULT, result);
        sendBroadcast(intent);
    }

    public void sendData(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, data);
        sendBroadcast(intent);
    }

    /**
     * For example, postMessage(3, url) opens url in a viewing activity on the main thread.
     */
    public void postMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Logs in with a saved token. On a refusal the server's reply is left in msg.obj.
     */
    public UserSession loginWithToken(String token, Message msg) {
        // Three outcomes: a true result returns the parsed session, which can still be null when
        // the data has no token or user; a false result stores the reply in msg.obj and returns
        // null; an exception returns null and leaves msg unchanged.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("authToken", token);
            JSONObject response = Api.autoLogin(RequestBuilder.build(this, params));
            if (response.getBoolean("result")) {
                return UserSession.parse(response.getString("data"));
            }
            msg.obj = response;
        } catch (Exception e) {
            Log.d("QGSdkService", "auto login failed: " + e);
        }
        return null;
    }

    public void setLoginType(int type) {
        loginState = new LoginState(type);
    }

    public LoginState getLoginState() {
        return loginState;
    }
}
