/*
 * Runs the sign-up dialog. A RegisterForm supplies the username and password, a checkbox gates
 * submission on agreement, and a link opens the user agreement in Simple_agreement.
 * onActivityCreated binds views, attaches listeners, and creates and initialises the form; onStart
 * then starts it. The agreement text is cached in QuickGameSDKImpl.agreementContent and fetched
 * through Api.getAgreement, using the statically set sdkService, whenever that field is null. The
 * back key and exit-area taps call RegisterListener.onCancel.
 */
package com.torrora.android.sdk.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.ui.account.form.RegisterForm;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.activity.Simple_agreement;
import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.service.QuickGameSdkService;

import org.json.JSONObject;

public class RegisterFragment extends BaseTitleDialog {
    private View rootView;
    private FrameLayout container;
    RegisterForm agreementHelper;
    CheckBox agreeCheckBox;
    private TextView submitButton;
    private TextView agreementLink;
    RegisterListener listener;
    /**
     * Static, so it is shared by every instance. fetchAgreement passes whatever is set here to
     * RequestBuilder.build.
     */
    public static QuickGameSdkService sdkService;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    public static void setSdkService(QuickGameSdkService service) {
        sdkService = service;
    }

    public RegisterFragment() {
        rootView = null;
        container = null;
        agreementHelper = null;
        agreeCheckBox = null;
        submitButton = null;
        agreementLink = null;
        listener = null;
    }

    private void bindViews() {
        container = (FrameLayout) rootView.findViewById(IdRes.flExit);
        agreeCheckBox = (CheckBox) rootView.findViewById(IdRes.cbAgree);
        submitButton = (TextView) rootView.findViewById(IdRes.tvSignUp);
        agreementLink = (TextView) rootView.findViewById(IdRes.tvUserAgreement);
    }

    private void setListeners() {
        // The root view takes focus so that the back key reaches its key listener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    listener.onCancel();
                    handled = true;
                }
                return handled;
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean status = true;
                // An unchecked box shows "*Not agree" through the form and never submits. A
                // checked box still needs a non-empty username and password, and otherwise the tap
                // does nothing visible.
                if(agreeCheckBox.isChecked()) {
                    String username = agreementHelper.getUsername();
                    String password = agreementHelper.getPassword();
                    status = !"".equals(username);
                    status =status & !"".equals(password);
                    // The password goes first, following the parameter order of
                    // RegisterListener.onSubmit.
                    if(status)
                        listener.onSubmit(password, username);
                }
                else  {
                    agreementHelper.showError("*Not agree");
                }
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RegisterFragment", "USER AGREE");

                // A null value means no agreement has been fetched yet. Once a fetch succeeds, the
                // cached text is reused and later taps make no request.
                if(QuickGameSDKImpl.agreementContent == null){
                    fetchAgreement();
                }
                else {
                    Intent intent = new Intent(getActivity(), Simple_agreement.class);
                    intent.putExtra("agree", QuickGameSDKImpl.agreementContent);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initView(View view) {

    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    public void fetchAgreement() {
        // The request runs off the main thread. Any exception, including a failed request or a
        // missing JSON field, is logged, and then no screen opens.
        new Thread() {
            public void run() {
                try {
                    JSONObject result = Api.getAgreement(RequestBuilder.build(sdkService, null));
                    Log.d("RegisterFragment", "agreement=" + result.toString());

                    // The response must hold a boolean "result", and when that is true, a "data"
                    // object with an "agreement" string. The cache is written before the screen
                    // opens, so the next tap skips the request.
                    if (result.getBoolean("result")) {
                        QuickGameSDKImpl.agreementContent = result.getJSONObject("data").getString("agreement");
                        Intent intent = new Intent(getActivity(), Simple_agreement.class);
                        intent.putExtra("agree", QuickGameSDKImpl.agreementContent);
                        getActivity().startActivity(intent);
                    }
                    else{
                        Log.d("RegisterFragment", "user agreement link error.");
                    }
                } catch (Exception error) {
                    Log.d("RegisterFragment", "user agreement link error.", error);
                }
            }
        }.start();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();
        setListeners();
        // The form wraps the same root view, so it reads the widgets inflated in onCreateView.
        agreementHelper = new RegisterForm(getActivity(), rootView);
        agreementHelper.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.hwFragmentRegister, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // agreementHelper is created in onActivityCreated, which runs before onStart, so it is set
        // here.
        agreementHelper.start();
    }

    /**
     * Implemented by the host. onCancel covers both the back key and exit-area taps.
     */
    public interface RegisterListener {
        void onCancel();
        void onSubmit(String password, String username);
    }
}
