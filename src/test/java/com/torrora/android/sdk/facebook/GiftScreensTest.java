/*
 * Shows the gift dialog fragments inside a FragmentActivity that implements both item listeners,
 * fills them with GiftInfo rows parsed from JSON, and checks the icon, text and visibility of each
 * row and that clicks reach the host. show commits each dialog under the tag "gift" and runs the
 * main looper, and shown then expects exactly three list rows. The preview test installs a WebView
 * shadow that keeps the frame it is given, so that the captured bitmap takes its size from the
 * layout.
 */
package com.torrora.android.sdk.facebook;

import static com.torrora.android.sdk.resource.DrawableRes.*;
import static com.torrora.android.sdk.resource.IdRes.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.torrora.android.sdk.TestSdk;
import com.torrora.android.sdk.facebook.ui.gift.*;
import com.torrora.android.sdk.facebook.ui.model.GiftInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiftScreensTest {
    /** The game's activity. */
    public static class GiftHost extends FragmentActivity implements LikeItemListener, InviteItemListener {
        final List<String> clicks = new ArrayList<String>();

        public void onItemClick(View v, int position) {
            // A click on row 1's hw_like_iv_unfini view is recorded as "1:hw_like_iv_unfini".
            clicks.add(position + ":" + getResources().getResourceEntryName(v.getId()));
        }
    }

    GiftHost host;

    @Before
    public void setUp() {
        TestSdk.init();
        host = Robolectric.buildActivity(GiftHost.class).setup().get();
    }

    @Test
    public void likeGiftRowsShowTheirStatusAndPassClicksToTheHost() throws Exception {
        LikeGiftFragment like = show(LikeGiftFragment.newInstance());
        like.addItem(gift("{title:'Like us', description:'Get 10 gems', likeStatus:'2'}"));
        like.addItem(gift("{title:'Like more', description:'Get 20 gems', likeStatus:'1'}"));
        like.addItem(gift("{title:'Like again', description:'Get 30 gems', likeStatus:'0'}"));
        ListView list = shown(like.getView(), hwListViewLikeGift);

        // Indexed by row, and the rows are added with likeStatus '2', '1' and '0' in that order.
        int[] status = {hwGiftClaimed, hwBtnClaimSelector, hwUnfini}; // claimed, claimable, unfinished
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // Row i has the description "Get (i+1)0 gems", so row 0 must show "Get 10 gems".
            assertEquals("Get " + (i + 1) + "0 gems", text(row, hwLikeTvSub));
            assertEquals(hwLikeGift, drawable(row, hwLikeIvPraise));
            assertEquals(status[i], drawable(row, hwLikeIvUnfini));
        }
        list.getChildAt(1).findViewById(hwLikeIvUnfini).performClick();
        assertEquals("[1:hw_like_iv_unfini]", host.clicks.toString());
    }

    @Test
    public void inviteGiftRowsShowClaimOrProgressAndPassClicksToTheHost() throws Exception {
        InviteGiftFragment invite = show(InviteGiftFragment.newInstance());
        invite.addItem(gift("{title:'Invite 3', inviteStatus:'2', inviteProgress:'3', inviteRequirement:'3'}"));
        invite.addItem(gift("{title:'Invite 5', inviteStatus:'1', inviteProgress:'5', inviteRequirement:'5'}"));
        invite.addItem(gift("{title:'Invite 9', inviteStatus:'0', inviteProgress:'1', inviteRequirement:'9'}"));
        ListView list = shown(invite.getView(), hwListViewInvertGift);

        for (int i = 0; i < 3; i++) { // only the claimable row shows the claim button instead of the progress
            View row = list.getChildAt(i);
            assertEquals(hwIcoReadMail, drawable(row, hwInviteIvMail));
            // Only row 1, the one with inviteStatus '1', shows the award button; the other rows
            // show the progress layout instead.
            assertEquals(i == 1, row.findViewById(hwInviteIvAward).getVisibility() == View.VISIBLE);
            assertEquals(i != 1, row.findViewById(hwInviteNumLayout).getVisibility() == View.VISIBLE);
        }
        assertEquals(hwBtnClaimSelector, drawable(list.getChildAt(1), hwInviteIvAward));
        View unfinished = list.getChildAt(2);
        // The unfinished row joins its title, progress and requirement, which should read "Invite
        // 9 1/9".
        assertEquals("Invite 9 1/9", text(unfinished, hwInviteTvMain) + " " + text(unfinished, hwInviteNumCur) + "/"
                + text(unfinished, hwInviteNumTotal));

        list.getChildAt(1).findViewById(hwInviteIvAward).performClick();
        unfinished.findViewById(hwInviteNumLayout).performClick();
        assertEquals("[1:hw_invite_iv_award, 2:hw_invite_num_layout]", host.clicks.toString());
    }

    /** Robolectric's WebView provider drops the frame it is given; the device's keeps it. */
    @Implements(WebView.class)
    public static class FramedWebView extends ShadowWebView {
        /**
         * Robolectric injects the WebView that this shadow belongs to.
         */
        @RealObject WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // The @Direct call runs View's own setFrame and skips the shadowed WebView path, so
            // the given bounds are actually stored.
            return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
        }
    }

    /**
     * A reflector accessor for View's setFrame, used by FramedWebView.
     */
    @ForType(View.class)
    interface ViewFrame {
        @Direct boolean setFrame(int left, int top, int right, int bottom);
    }

    @Test
    @Config(shadows = FramedWebView.class)
    public void previewLoadsThePageAndCapturesIt() {
        PreviewFragment preview = show(PreviewFragment.newInstance());
        preview.loadUrl("http://127.0.0.1/gift/share.html");
        WebView web = (WebView) preview.getView().findViewById(hwWebview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://127.0.0.1/gift/share.html", shadowOf(web).getLastLoadedUrl());
        // captureBitmap takes its size from this 200×300 frame.
        web.layout(0, 0, 200, 300); // the device lays the page out (Robolectric's WebView measures no page)
        Bitmap picture = preview.captureBitmap();
        assertEquals("200x300", picture.getWidth() + "x" + picture.getHeight());
    }

    @Test
    public void contentDialogShowsItsTextAndClosesOnATouch() {
        ContentDialogFragment info = show(ContentDialogFragment.newInstance("You got 100 gems"));
        assertEquals("You got 100 gems", text(info.getView(), hwDialogFragmentContent));
        assertTrue(info.getDialog().isShowing());

        // A single ACTION_DOWN at (5, 5) is enough; after the looper runs, no fragment is left
        // under the tag "gift".
        info.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("gift"));
    }

    <T extends DialogFragment> T show(T dialog) {
        dialog.show(host.getSupportFragmentManager(), "gift");
        idle();
        return dialog;
    }

    static ListView shown(View root, int id) {
        idle();
        ListView list = (ListView) root.findViewById(id);
        // Each list test adds three rows, so three child views show that every row was laid out.
        assertEquals(3, list.getChildCount());
        return list;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static GiftInfo gift(String row) throws Exception {
        return new GiftInfo(new JSONObject(row));
    }

    static int drawable(View row, int id) {
        // getCreatedFromResId returns the resource that the drawable was loaded from, which is
        // compared with the DrawableRes constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void idle() {
        // Runs the tasks posted to the main looper, so that fragment transactions and list updates
        // are applied before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
