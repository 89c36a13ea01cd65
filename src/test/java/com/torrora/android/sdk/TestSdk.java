package com.torrora.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.adsdk.report.core.util.SdkParams;
import com.torrora.android.sdk.connect.ConnectManager;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The device's and the game's part for the tests: the stand-in server with the SDK pointed at it, an
 * initialised SDK, the service created and registered for binding, and waiting for broadcasts.
 */
public final class TestSdk {

    public static StandInServer server;

    /** Starts the server once, points the SDK at it and inits the SDK from a game activity. */
    public static Activity init() {
        if (server == null) {
            server = StandInServer.start();
        }
        ConnectManager.accessUrls = new String[]{server.url() + "/"};
        ConnectManager.backupServerListUrl = server.url() + "/api/serverlist?host=";
        SdkParams.baseUrl = server.url();
        SessionManager.getInstance().setSession(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QuickGameSDKImpl.getInstance().init(game, "demo-product", "demo-channel");
        return game;
    }

    /** Creates QuickGameSdkService and registers its binders, as the device does for bindService. */
    public static QuickGameSdkService startService() {
        QuickGameSdkService service = Robolectric.setupService(QuickGameSdkService.class);
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{QuickGameSdkService.ACTION_ACCOUNT, QuickGameSdkService.ACTION_USER_CENTER,
                QuickGameSdkService.ACTION_PAYMENT, QuickGameSdkService.ACTION_FACEBOOK}) {
            Intent intent = new Intent(app, QuickGameSdkService.class).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, QuickGameSdkService.class), service.onBind(intent));
        }
        return service;
    }

    /** Binds the service for one of its binders, the way a game does. */
    @SuppressWarnings("unchecked")
    public static <T> T bind(String action) {
        final IBinder[] bound = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, QuickGameSdkService.class).setAction(action), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) bound[0];
    }

    /** Records the broadcasts of the given actions from now on. */
    public static List<Intent> listen(String... actions) {
        final List<Intent> received = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction("com.torrora.android.sdk." + action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    /** Waits for the first broadcast of listen's list. */
    public static Intent await(final List<Intent> received) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        return received.get(0);
    }

    /** Runs the main looper until the condition holds (background work posts to it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
