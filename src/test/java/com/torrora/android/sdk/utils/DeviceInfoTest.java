/*
 * Checks where DeviceInfo gets its token: with no session it is the MD5 of the info's time written
 * as a decimal string, and once a session is set it is that session's auth token.
 */
package com.torrora.android.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void tokenIsTheSessionsOrATimeHash() throws Exception {
        // TestSdk.init clears any session left by other tests, so the first DeviceInfo sees none.
        TestSdk.init();
        DeviceInfo none = DeviceInfo.create(RuntimeEnvironment.getApplication());
        assertEquals(SdkUtils.md5("" + none.getTime()), none.getToken());
        // The token is read from the session given here, "tok-1".
        SessionManager.getInstance().setSession(new UserSession("tok-1", QGUserData.parse(new JSONObject().put("uid", "7"))));
        assertEquals("tok-1", DeviceInfo.create(RuntimeEnvironment.getApplication()).getToken());
    }
}
