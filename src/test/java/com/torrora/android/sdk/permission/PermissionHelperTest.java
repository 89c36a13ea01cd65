/*
 * Checks PermissionHelper under Robolectric. A request for permissions the app already holds
 * reports success to the callback at once and asks the system nothing. A request with some
 * permissions missing asks the system only for those, under the caller's request code. The Asker
 * callback records each outcome as text, so a test can compare the whole sequence with one string.
 * Answers reach the callback through PermissionHelper.onRequestPermissionsResult, called either
 * directly or, for a support Fragment, by the Fragment's own override after the hosting activity
 * passes it the system's answer.
 */
package com.torrora.android.sdk.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * These match the values Android puts in grantResults for a granted and a refused permission,
     * so the arrays given to onRequestPermissionsResult read like real system answers.
     */
    static final int GRANTED = 0, DENIED = -1;

    /**
     * Callback whose host is an Activity in one test and a support Fragment in the other; the host
     * is what PermissionHelper gets through getHost when it makes the system request.
     */
    static class Asker implements PermissionCallback {
        final Object host;
        /**
         * Outcomes in call order, such as "granted 7"; List.toString joins them as "[granted 7,
         * denied 8]", the form the assertions compare against.
         */
        final List<String> outcomes = new ArrayList<String>();

        Asker(Object host) {
            this.host = host;
        }

        public void onGranted(int requestCode) {
            outcomes.add("granted " + requestCode);
        }

        public void onDenied(int requestCode) {
            outcomes.add("denied " + requestCode);
        }

        public Object getHost() {
            return host;
        }
    }

    /** A game's screen that hands the system's answer to the helper. */
    public static class AskingFragment extends Fragment {
        final Asker asker = new Asker(this);

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Without this forwarding the fragment's asker would never hear the answer, and the
            // second test's outcome list would stay empty.
            PermissionHelper.onRequestPermissionsResult(asker, requestCode, permissions, grantResults);
        }
    }

    @Test
    public void activityIsAskedOnlyForTheMissingPermissions() {
        // Granting READ_PHONE_STATE first makes it the permission PermissionHelper should leave
        // out of every request below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Asker asker = new Asker(activity);

        PermissionHelper.requestPermissions(asker, 7, READ_PHONE_STATE);
        assertEquals("nothing missing: granted at once", "[granted 7]", asker.outcomes.toString());
        // The callback already fired and no system request was made, so the shadow has no last
        // request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionHelper.requestPermissions(asker, 8, READ_PHONE_STATE, CAMERA, WRITE_EXTERNAL_STORAGE);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // READ_PHONE_STATE is already held, so only the other two go out, in the order they were
        // passed.
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(8, asked.requestCode);

        // Three answers to request 8: one refusal among the results reports denied, all granted
        // reports granted, and empty arrays report denied, which gives the outcome list checked
        // below.
        PermissionHelper.onRequestPermissionsResult(asker, 8, asked.requestedPermissions, new int[]{GRANTED, DENIED});
        PermissionHelper.onRequestPermissionsResult(asker, 8, asked.requestedPermissions, new int[]{GRANTED, GRANTED});
        PermissionHelper.onRequestPermissionsResult(asker, 8, new String[0], new int[0]);   // the dialog was interrupted
        assertEquals("[granted 7, denied 8, granted 8, denied 8]", asker.outcomes.toString());
    }

    @Test
    public void supportFragmentAsksThroughItsActivityAndGetsTheAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AskingFragment fragment = new AskingFragment();
        // commitNow attaches the fragment at once, so it already has its host activity when the
        // request is made.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "asking").commitNow();

        // The request goes through the fragment's asker, yet it is recorded on the activity's
        // shadow, which shows the fragment asks through its activity.
        PermissionHelper.requestPermissions(fragment.asker, 5, WRITE_EXTERNAL_STORAGE, CAMERA);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // WRITE_EXTERNAL_STORAGE was granted before the activity was built, so CAMERA is the only
        // permission asked for.
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);

        // the system answers the activity, which routes the answer to the fragment
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{DENIED});
        // A single refusal reaches the fragment's asker under the original code 5.
        assertEquals("[denied 5]", fragment.asker.outcomes.toString());
    }
}
