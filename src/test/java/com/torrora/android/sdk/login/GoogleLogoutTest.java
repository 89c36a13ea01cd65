/*
 * Checks that GoogleLoginManager reports a logout only once the sign-out result runs on the main
 * looper. The recording callback stays empty right after logout, and idling the looper delivers a
 * single "logout".
 */
package com.torrora.android.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleLogoutTest {
    @Test
    public void logoutIsReportedWhenTheSignOutResultArrives() {
        final List<String> events = new ArrayList<String>();
        GoogleLoginManager google = new GoogleLoginManager();
        // The callback records each method as a word, so both the order and the number of
        // callbacks can be checked.
        google.init(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new LoginCallback() {
            public void onThirdPartyLoginData(String email, String userId, String username, String accessToken) {
                events.add("data");
            }

            public void onThirdPartyLogin(String accessToken) {
                events.add("login");
            }

            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });

        google.logout();
        assertEquals("not before the result", "[]", events.toString());
        // Running the posted main-looper tasks delivers the sign-out result that triggers
        // onLogout.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[logout]", events.toString());
    }
}
