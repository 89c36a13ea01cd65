package com.torrora.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsdk.report.core.util.SdkParams;
import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.activity.HWLoginActivity;
import com.torrora.android.sdk.connect.ConnectManager;
import com.torrora.android.sdk.service.QuickGameSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The start: a game that inits the SDK and opens its login screen, with Robolectric as the device and
 * the stand-in server as the game's server. Run with `mvn -q -Pexample test`; it prints the texts the
 * screen shows and saves a picture of it as target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGame {

    /** The game's part. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            QuickGameSDKImpl.getInstance().init(this, "demo-product", "demo-channel");
            QuickGameSDKImpl.getInstance().login(this);
        }
    }

    @Test
    public void run() throws Exception {
        // The SDK's settings point it at the stand-in server on this machine.
        StandInServer server = StandInServer.start();
        ConnectManager.accessUrls = new String[]{server.url() + "/"};
        ConnectManager.backupServerListUrl = server.url() + "/api/serverlist?host=";
        SdkParams.baseUrl = server.url();

        // The device's part, after the game has inited the SDK: the service is created and registered for
        // binding when the login screen binds it, and started activities run.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        QuickGameSdkService service = Robolectric.setupService(QuickGameSdkService.class);
        Intent bind = new Intent(app, QuickGameSdkService.class).setAction(QuickGameSdkService.ACTION_ACCOUNT);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, QuickGameSdkService.class), service.onBind(bind));
        HWLoginActivity host = Robolectric.buildActivity(HWLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            View screen = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            System.out.println("Screen " + fragment.getClass().getSimpleName() + " shows:");
            printTexts(screen);
            save(screen, new File("target/login-screen.png"));
        }
        // The service loads the notice first thing; once its queue is through, the notice is in.
        final CountDownLatch queued = new CountDownLatch(1);
        service.execute(new Runnable() {
            @Override
            public void run() {
                queued.countDown();
            }
        });
        queued.await(10, TimeUnit.SECONDS);
        System.out.println("Notice: " + QuickGameSDKImpl.noticeContent);
        server.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
    }

    private static void save(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        view.draw(canvas);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + file.getPath());
    }
}
