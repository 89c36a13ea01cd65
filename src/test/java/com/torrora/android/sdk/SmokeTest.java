package com.torrora.android.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.account.AccountBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void guestLogin() {
        TestSdk.init();
        TestSdk.startService();
        AccountBinder binder = TestSdk.bind(QuickGameSdkService.ACTION_ACCOUNT);
        List<Intent> got = TestSdk.listen("LOGIN_RAND");
        binder.requestLoginRand();
        assertTrue(TestSdk.await(got).getBooleanExtra("result", false));
    }
}
