/*
 * Runs the login dialog: username and password sign-in through an AccountForm, guest play,
 * register and forgot links, Facebook sign-in and optional Google sign-in, all reported to one
 * LoginListener. onCreateView inflates the layout; onActivityCreated then binds views, attaches
 * handlers, starts the form and creates the third-party login managers, whose callbacks forward to
 * the listener. onActivityResult hands results to those managers, and onStart fills in a saved
 * username. The back key and exit-area taps both go through isEnabled, which clears the session,
 * notifies the listener and finishes the host activity.
 */
package com.torrora.android.sdk.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.ui.account.form.AccountForm;
import com.torrora.android.sdk.fragment.BaseTitleDialog;
import com.torrora.android.sdk.login.FacebookLoginManager;
import com.torrora.android.sdk.login.GoogleLoginManager;
import com.torrora.android.sdk.login.LoginCallback;
import com.torrora.android.sdk.resource.ColorRes;
import com.torrora.android.sdk.resource.IdRes;
import com.torrora.android.sdk.resource.LayoutRes;
import com.torrora.android.sdk.service.SessionManager;

public class LoginFragment extends BaseTitleDialog {
    private View rootView;
    private FrameLayout container;
    AccountForm accountForm;
    TextView forgotLink;
    TextView registerLink;
    private TextView loginButton;
    private TextView guestButton;
    private ImageButton googleButton;
    /**
     * Bound to the ibGoogle view. It is hidden when QuickGameSDKImpl.isShowGooglePlus is false.
     */
    private ImageButton googlePlusButton;
    private ImageButton facebookButton;
    private EditText usernameInput;
    LoginListener listener;
    /**
     * facebookHelper is created on every onActivityCreated. googlePlusHelper is created only when
     * isShowGooglePlus is true and otherwise stays null, which is why onActivityResult checks it.
     */
    FacebookLoginManager facebookHelper;
    GoogleLoginManager googlePlusHelper;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public LoginFragment() {
        rootView = null;
        container = null;
        accountForm = null;
        forgotLink = null;
        registerLink = null;
        loginButton = null;
        guestButton = null;
        googleButton = null;
        googlePlusButton = null;
        facebookButton = null;
        usernameInput = null;
        listener = null;
        facebookHelper = null;
        googlePlusHelper = null;
    }

    /**
     * Needs rootView from onCreateView. The touch listener dispatches by field, not by id.
     */
    private void bindViews() {
        container = (FrameLayout) rootView.findViewById(IdRes.flExit);
        forgotLink = (TextView) rootView.findViewById(IdRes.tvForgot);
        registerLink = (TextView) rootView.findViewById(IdRes.tvRegister);
        loginButton = (TextView) rootView.findViewById(IdRes.tvLogin);
        guestButton = (TextView) rootView.findViewById(IdRes.tvFreePlay);
        usernameInput = (EditText) rootView.findViewById(IdRes.etEmail);
        facebookButton = (ImageButton)rootView.findViewById(IdRes.ibFacebook);
        googlePlusButton = (ImageButton)rootView.findViewById(IdRes.ibGoogle);
    }

    private void setListeners() {
        // Focus on the root view is needed for the back-key listener below to receive events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    // Called only for its side effects, which clear the session, notify the
                    // listener and finish the activity; the returned false is ignored.
                    isEnabled();
                    handled = true;
                }
                return handled;
            }
        });
        // One touch listener serves both text links. It recolors the touched link, and on release
        // it compares the view by identity with registerLink and forgotLink to pick the callback.
        View.OnTouchListener textListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Down switches to the pressed color. Up restores the normal color and then
                    // fires the link's callback.
                    case MotionEvent.ACTION_DOWN: {

                        ((TextView) v).setTextColor(getActivity().getResources().getColor(ColorRes.hwLoginButtonForgotTextColorPressed));
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ((TextView) v).setTextColor(getActivity().getResources().getColor(ColorRes.hwLoginButtonForgotTextColorNormal));

                        if (v == registerLink) {
                            listener.onRegisterClicked();
                        }
                        else if(v == forgotLink) {
                            listener.onForgotClicked();
                        }
                        break;
                    }
                }

                // Returning true consumes every touch event, so the view keeps receiving the
                // gesture through ACTION_UP; no click listener is involved.
                return true;
            }
        };
        forgotLink.setOnTouchListener(textListener);
        registerLink.setOnTouchListener(textListener);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = accountForm.getUsername();
                String password = accountForm.getPassword();
                // Both fields must be non-empty, or the tap does nothing. The password is passed
                // first, following the parameter order of LoginListener.onLogin.
                if (!"".equals(username) && !"".equals(password)) {
                    listener.onLogin(password, username);
                }
            }
        });
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGuestClicked();
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEnabled();
            }
        });

        // When the flag is false, the button is set to GONE and gets no handler. This matches
        // googlePlusHelper staying null in onActivityCreated, which checks the same flag.
        if(!QuickGameSDKImpl.isShowGooglePlus) {
            googlePlusButton.setVisibility(View.GONE);
        }
        else {
            googlePlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googlePlusHelper.login(getActivity());
                }
            });
        }

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // facebookHelper is assigned in onActivityCreated, which runs before the view can
                // receive taps.
                facebookHelper.login(getActivity());
            }
        });
    }

    @Override
    protected void initView(View view) {

    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the current session and tells the listener the user backed out, then finishes the
     * host activity. Both callers in this class ignore the returned false.
     */
    @Override
    public boolean isEnabled() {
        SessionManager.getInstance().setSession(null);
        listener.onBackClicked();

        // The activity is finished only after onBackClicked, so the listener runs while the
        // activity is still alive.
        getActivity().finish();
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("LoginFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        bindViews();
        setListeners();
        // The form is given the same root view, so it works on the widgets inflated there, and
        // init is called before start.
        accountForm = new AccountForm(getActivity(), rootView);
        accountForm.init();
        accountForm.start();


        facebookHelper = new FacebookLoginManager();
        // The userId supplied by the manager is dropped. The listener receives only the email, the
        // username and the access token.
        facebookHelper.setCallback(new LoginCallback() {

            @Override
            public void onThirdPartyLoginData(String email, String userId, String username, String accessToken) {
                listener.onThirdPartyLoginData(email, username, accessToken);
            }

            @Override
            public void onThirdPartyLogin(String openType) {
                listener.onThirdPartyLogin(openType);
            }

            @Override
            public void onCancel() {
                // Cancellation is reported through onThirdPartyLogin with the openType "cancel"
                // rather than through a separate callback.
                listener.onThirdPartyLogin("cancel");
            }

        });
        facebookHelper.init();

        if(QuickGameSDKImpl.isShowGooglePlus) {
            googlePlusHelper = new GoogleLoginManager();
            googlePlusHelper.init(getActivity(), new LoginCallback() {
                @Override
                public void onThirdPartyLoginData(String email, String userId, String username, String accessToken) {
                    listener.onThirdPartyLoginData(email, username, accessToken);
                }

                @Override
                public void onThirdPartyLogin(String openType) {
                    listener.onThirdPartyLogin(openType);
                }

                @Override
                public void onCancel() {
                    listener.onThirdPartyLogin("cancel");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every result is forwarded to each manager that exists, with no filtering by requestCode
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if(googlePlusHelper != null) {
            googlePlusHelper.onActivityResult(requestCode, resultCode, data);
        }
        if(facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d("LoginFragment", "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("LoginFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LoginFragment", "onCreateView");
        rootView = inflater.inflate(LayoutRes.hwFragmentLogin, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.d("LoginFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        Log.d("LoginFragment", "onStart");
        super.onStart();
        // getSavedUsername is called twice, once for InputValidator.isValid and once for the text.
        // The listener must already be set when onStart runs.
        if (InputValidator.isValid(listener.getSavedUsername())) {
            usernameInput.setText(listener.getSavedUsername());
        }
    }

    @Override
    public void onStop() {
        Log.d("LoginFragment", "onStop");
        super.onStop();
    }

    /**
     * Implemented by the host; every user action on this screen ends in one of these methods.
     */
    public interface LoginListener {
        void onLogin(String password, String username);
        void onThirdPartyLogin(String openType);
        void onThirdPartyLoginData(String email, String username, String accessToken);
        void onForgotClicked();
        void onRegisterClicked();
        void onBackClicked();
        void onGuestClicked();
        String getSavedUsername();
    }
}
