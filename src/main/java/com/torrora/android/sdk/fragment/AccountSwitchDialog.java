/*
 * Shows the returning account's name with a countdown and, unless the user taps the countdown
 * text, hands the stored token to the activity's listener when it runs out. show() starts a daemon
 * Timer that posts one message per second to the handler, which decrements countdown, refreshes
 * the highlighted number and at zero calls onSelect(lastToken). Dismissing while the timer is
 * still live cancels it and reports onCancel. showAccount swaps the spinner for the success icon,
 * then calls onFinish and closes the dialog half a second later. The host activity must be an
 * HWLoginActivity, since attaching and showAccount both cast to it.
 */
package com.torrora.android.sdk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrora.android.sdk.activity.HWLoginActivity;
import com.torrora.android.sdk.resource.StringRes;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.resource.ColorRes;
import com.torrora.android.sdk.resource.DrawableRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;

import java.util.Timer;
import java.util.TimerTask;

/*
Login dialog that counts down before continuing with the last account; tapping the countdown cancels it.
 */
public class AccountSwitchDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Seconds left; ticks take it 3→2→1→0, and reaching 0 about three seconds after show()
     * triggers onSelect. A value above 0 at dismissal means the countdown was cut short.
     */
    int countdown =3;
    /**
     * Non-null only while the countdown runs; onDismiss and the handler treat null as "already
     * finished or cancelled".
     */
    Timer timer;
    String userName;
    String lastToken;
    /**
     * Status code from the arguments; 14 makes onCreateView show the guest-login text instead of
     * the name.
     */
    int userStatus;
    TextView nameView;
    TextView statusView;
    TextView countdownView;
    ProgressBar progressBar;
    ImageView iconView;
    /**
     * Taken from the host activity on attach and cleared on detach.
     */
    DialogListener listener;
    /**
     * Static, so every instance shares it; refreshed in onCreate and used to turn the 280 dp width
     * into pixels, e.g. density 2.0 gives 560 px.
     */
    static float density;

    // Marks the keyword inside the text with a colored span.
    final SpannableStringBuilder highlight(String text, String keyword) {
        // Only the first occurrence is marked; e.g. text "Switch 3" with keyword "3" gives pos 7
        // and end 8.
        int pos = text.indexOf(keyword);
        if(pos <0){
            // No match returns the text unstyled instead of failing.
            return new SpannableStringBuilder(text);
        }else{


            int end = pos + keyword.length();
            SpannableStringBuilder search = new SpannableStringBuilder(text);
            search.clearSpans();
            search = search.replace(pos,end,keyword);

            // ColorLinkSpan only recolors the covered characters; its click handler does nothing.
            ColorLinkSpan span =new ColorLinkSpan(this);

            search.setSpan(span, pos, pos + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return search;
        }
    }

    public static AccountSwitchDialog newInstance(String name,String lastToken,int userStatus) {
        return newInstance(name,lastToken,userStatus,false);
    }

    /**
     * Values go into the argument Bundle so a recreated fragment gets them back; onCreate reads
     * them by these same keys.
     */
    public static AccountSwitchDialog newInstance(String name,String lastToken,int userStatus, boolean isCloseSwitch) {
        AccountSwitchDialog dialog= new AccountSwitchDialog();

        Bundle args = new Bundle();
        args.putString("user_name", name);
        args.putString("last_token", lastToken);
        args.putInt("user_status", userStatus);
        args.putBoolean("close_switch", isCloseSwitch);
        dialog.setArguments(args);
        return dialog;
    }

    public  void showAccount(String user) {
        // With no listener there is nothing to report to, so the dialog just closes.
        if(listener==null){
            dismissAllowingStateLoss();
        }else {
            if (!TextUtils.isEmpty(userName)) {

                String displayName = null;

                // A match is equality or either name containing the other, e.g. user "ab" and
                // userName "ab_1"; with no match displayName stays null and the name text is left
                // unchanged.
                if (!TextUtils.isEmpty(user)
                        && !TextUtils.isEmpty(userName)
                        && (user.equals(userName) || user.contains(userName) || userName.contains(user))
                        && listener != null) {
                    displayName = userName;
                }

                // A guest session overrides the match and shows the guest label as the name.
                if (SessionManager.getInstance().getSession().getUserData().isGuest()) {

                    userName = getString(StringRes.hwGuest);
                    displayName=userName;
                }

                if (!TextUtils.isEmpty(displayName)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(displayName);
                    // displayName always equals userName here, so the span starts at 0 and covers
                    // the whole name.
                    builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ColorRes.userNameHighlight)), displayName.indexOf(userName), displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameView.setText(builder);
                }
            }

            // Success state: status text changes, the spinner goes away and the success icon
            // appears.
            statusView.setText(StringRes.hwLoginSuccess);
            progressBar.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            ((HWLoginActivity) getActivity()).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish();
                    }

                    try {
                        // Any exception from the dismissal is ignored; onFinish has already run by
                        // then.
                        dismissAllowingStateLoss();
                    } catch (Exception e) {

                    }
                }
            }, 500);
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not an HWLoginActivity fails this cast with a ClassCastException.
        listener = ((HWLoginActivity)activity).getDialogListener();
    }

    @Override
    public void onClick(View view) {
        // Only the countdown view registers this listener, so a tap dismisses the dialog and,
        // while the timer runs, onDismiss reports onCancel.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, getTheme());


        Bundle args=getArguments();
        // Without these arguments the fields keep their defaults: null name and token, status 0.
        if(args!=null&& args.containsKey("user_name")){
            userName = args.getString("user_name");
            lastToken = args.getString("last_token");
            userStatus = args.getInt("user_status");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Width uses the density read in onCreate; the height follows the content.
        params.width = (int) (280.0f * density);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        View contentView = View.inflate(getActivity(), LayoutRes.accountSwitchDialog, null);

        nameView = (TextView) contentView.findViewById(IdRes.userNameText);
        // The span covers the whole name because a string's indexOf in itself is 0.
        if (!TextUtils.isEmpty(userName)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(userName);
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(ColorRes.userNameHighlight)), userName.indexOf(userName), userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(builder);
        } else {
            nameView.setVisibility(View.GONE);
        }

        // If the name was empty the view stays hidden even after this text is set.
        if (userStatus == 14) {
            nameView.setText(StringRes.hwGuestLogin);
        }

        statusView = (TextView) contentView.findViewById(IdRes.loginStatusText);
        countdownView = (TextView) contentView.findViewById(IdRes.countdownText);
        countdownView.setOnClickListener(this);
        progressBar = (ProgressBar) contentView.findViewById(IdRes.loginProgress);
        iconView= (ImageView) contentView.findViewById(IdRes.loginSuccessIcon);
        // The content goes straight into the dialog with these params instead of being returned to
        // the fragment.
        getDialog().setContentView(contentView, params);
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableRes.dialogBackground));
        // Back and outside touches no longer close it; the countdown tap still does.
        getDialog().setCancelable(false);

        // The first text shows the full count, the switch label followed by " 3", with the 3
        // highlighted.
        String content = getString(StringRes.hwSwitchAccount) + " " + countdown;
        countdownView.setText(highlight(content, (countdown) + ""));
        // Returning null leaves the fragment without a view of its own; what is shown lives in the
        // dialog window set above.
        return null;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Later dismissals then skip the onCancel report.
        listener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A live timer means the countdown was interrupted; after it finishes or an earlier
        // dismissal has run, timer is null and nothing is reported twice.
        if (null != timer){
            timer.cancel();
            timer=null;

            // E.g. a tap after one tick leaves countdown 2, so onCancel fires.
            if(countdown>0 && listener!=null){
                listener.onCancel();
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen dismisses the dialog, which reports onCancel if the countdown is
        // still running. The pause detaches the dialog before the dialog's own dismissal arrives,
        // so the report is made here while the listener is still set.
        onDismiss(getDialog());
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The countdown starts when the dialog is shown, not when its view is built.
        int backStackId = super.show(transaction, tag);
        // Daemon timer, so its thread does not keep the process alive; the task only posts to the
        // handler, which does the UI work.
        timer = new Timer(true);
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // First tick after 1 s, then one every second.
        timer.scheduleAtFixedRate(task,1000,1000);
        return backStackId;
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so ticks from the timer thread
     * are handled there in order.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A tick queued before the dismissal cleared the timer is dropped.
            if(timer==null){
                return;
            }
            countdown--;
            // At zero the timer stops, the countdown text is hidden and the stored token goes out
            // through onSelect.
            if(countdown <=0){
                if(timer!=null){
                    timer.cancel();
                }
                timer=null;

                countdownView.setVisibility(View.GONE);
                getDialog().setCancelable(false);
                listener.onSelect(lastToken);
            }else if(getDialog()!=null && getDialog().isShowing()){
                String content = getString(StringRes.hwSwitchAccount) + " " + countdown;
                countdownView.setText(highlight(content, (countdown) + ""));
            }
        }
    };
}
