/*
 * Shows a fixed-size message that closes itself about 1.6 s after show(). show() takes the message
 * from the tag and starts a daemon Timer that posts to the handler every 200 ms after a 1 s delay;
 * the handler steps countdown from 2 down to -1 and dismisses on the next tick. onDismiss stops
 * the timer and then tells the registered DismissListener.
 */
package com.torrora.android.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

import java.util.Timer;
import java.util.TimerTask;

public class AutoDismissDialog extends DialogFragment {
    /**
     * Text shown in the dialog, taken from the tag passed to show().
     */
    String message;
    /**
     * Tick trace: 1.0 s 2→1, 1.2 s 1→0, 1.4 s 0→-1, 1.6 s dismiss.
     */
    int countdown = 2;
    Timer timer;
    float density;
    public static AutoDismissDialog newInstance() {
        return new AutoDismissDialog();
    }
    private DismissListener listener= null;

    public void setOnDismissListener(DismissListener listener){
        this.listener=listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE,getTheme());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics dm =new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        density = dm.density;

        View view = getActivity().getLayoutInflater().inflate(LayoutRes.autoDismissDialog, null);
        TextView msgView = (TextView) view.findViewById(IdRes.autoDismissText);
        msgView.setText(message);
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        // Sized in dp; e.g. density 2.0 gives 560 × 120 px.
        params.width=(int)(280* density);
        params.height=(int)(60*density);
        params.type=WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        getDialog().setContentView(view, params);
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableRes.dialogBackground));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The Back key is consumed so it cannot close the dialog early; other keys pass on
                // as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops the ticks once the dialog is gone.
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }

        // Runs on every dismissal, not just the one the timer causes.
        if(listener!=null){
            listener.onDismissed();
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(countdown==-1){
                dismissAllowingStateLoss();
            }else {
                countdown--;
            }
        }
    };
    @Override
    public void show(FragmentManager manager, String tag) {

        // Set before super.show so onCreateView, which runs afterward, finds it.
        message = tag;
        super.show(manager, tag);

        // Resetting the count and replacing any earlier timer lets the same instance be shown
        // again with a fresh 1.6 s delay.
        countdown = 2;
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        timer =new Timer(true);
        TimerTask timerTask=new TimerTask(){
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        timer.scheduleAtFixedRate(timerTask,1000, 200);
    }
}
