/*
 * Guards the match between the layout and id resources the main code uses and the compiled
 * resources. One test inflates each listed layout and checks that every id the code looks up there
 * is found and is an instance of the class the code casts it to. It then checks that the table
 * lists exactly the LayoutRes fields used in the main sources. The other test scans those sources
 * for references to the resource holder classes and fails if any referenced field holds 0. Both
 * read src/main/java relative to the working directory, so the tests must run from the module
 * root.
 */
package com.torrora.android.sdk.resource;

import static com.torrora.android.sdk.resource.IdRes.*;
import static com.torrora.android.sdk.resource.LayoutRes.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.torrora.android.sdk.TestSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Short aliases keep the rows of the layouts table readable.
     */
    static final Class<?> TV = TextView.class, IV = ImageView.class, FL = FrameLayout.class, LL = LinearLayout.class,
            ET = EditText.class;

    /** Each layout the code inflates, then the ids the code looks up in it and the view types it casts them to. */
    static Object[][] layouts() {
        // Rows are flat: the layout id, then pairs of view id and expected class. Shared groups
        // such as email are spliced in by row, so row(layout, flExit, FL, email) becomes {layout,
        // flExit, FL, llEmail, LL, etEmail, ET, ivEmailClear, IV}.
        Object[] email = {llEmail, LL, etEmail, ET, ivEmailClear, IV};
        Object[] password = {llPassword, LL, etPassword, ET, ivPasswordEye, IV, tvFocus, TV};
        Object[] code = {llCode, LL, etCode, ET, ivCodeClear, IV};
        // Rows that use a shared group go through row so the nested array is flattened; the others
        // are plain array literals.
        return new Object[][]{
                row(hwFragmentLogin, flExit, FL, tvForgot, TV, tvRegister, TV, tvLogin, TV, tvFreePlay, TV,
                        ibFacebook, ImageButton.class, ibGoogle, ImageButton.class, email, password),
                row(hwFragmentRegister, flExit, FL, cbAgree, CheckBox.class, tvSignUp, TV, tvUserAgreement, TV, email, password),
                row(hwFragmentResetpasswordSendcode, flExit, FL, tvResetPassword, TV, email),
                row(hwFragmentResetpasswordReset, flExit, FL, tvSubmit, TV, tvCodeResend, TV, code, password),
                row(hwFragmentBindemailSendcode, flExit, FL, tvConfirm, TV, email),
                row(hwFragmentBindemailBind, flExit, FL, tvConfirm, TV, tvCodeResend, TV, code, password),
                {hwFragmentGametips, tvContinue, TV, tvRegister, TV, cbIgnore, CheckBox.class},
                {hwDialogPromptLoginSuccess, tvUserName, TV},
                {hwDialogPromptWaiting, tvTitle, TV},
                {hwLayoutAgree, closeBtn, IV, simpleAgree, TV},
                {accountSwitchDialog, userNameText, TV, loginStatusText, TV, countdownText, TV,
                        loginProgress, ProgressBar.class, loginSuccessIcon, IV},
                {autoDismissDialog, autoDismissText, TV},
                {messageDialog, messageText, TV},
                {hwFragmentLikeGift, hwListViewLikeGift, ListView.class},
                {hwFragmentInviteGift, hwListViewInvertGift, ListView.class},
                {hwFragmentShareGift, hwWebview, WebView.class, hwShareImage, IV},
                {hwDialogFragmentInfo, hwDialogFragmentContent, TV},
                {hwRecycleViewItemLike, hwLikeTvMain, TV, hwLikeTvSub, TV, hwLikeIvPraise, IV, hwLikeIvUnfini, IV},
                {hwRecycleViewItemInvite, hwInviteTvMain, TV, hwInviteTvSub, TV, hwInviteIvMail, IV, hwInviteIvAward, IV,
                        hwInviteNumCur, TV, hwInviteNumTotal, TV, hwInviteNumLayout, LL},
        };
    }

    @Test
    public void everyLayoutTheCodeInflatesHoldsTheViewsItLooksUp() throws Exception {
        // The activity returned here is the context used both to inflate and to look up resource
        // entry names for failure messages.
        Activity activity = TestSdk.init();
        Set<Integer> listed = new HashSet<Integer>();
        for (Object[] row : layouts()) {
            int layout = (Integer) row[0];
            listed.add(layout);
            // Inflating with a throwaway FrameLayout parent and attachToRoot false gives the root
            // layout params of that parent type without attaching it to anything.
            View root = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
            // Steps over the pairs, starting right after the layout id at index 0; i is an id and
            // i + 1 its expected class.
            for (int i = 1; i < row.length; i += 2) {
                View view = root.findViewById((Integer) row[i]);
                // A missing id yields null, and isInstance(null) is false, so absent views fail
                // here as well; the message names the id's entry, the expected class and the view
                // actually found.
                assertTrue(activity.getResources().getResourceEntryName((Integer) row[i]) + " is a " + ((Class<?>) row[i + 1]).getSimpleName() + ": " + view,
                        ((Class<?>) row[i + 1]).isInstance(view));
            }
        }
        // Set equality fails both ways: a layout the code uses that has no row, and a row for a
        // layout the code no longer uses.
        assertEquals("the table covers every layout the code inflates", usedFields().entrySet().stream()
                .filter(e -> e.getKey().startsWith("LayoutRes.")).map(Map.Entry::getValue).collect(Collectors.toSet()), listed);
    }

    @Test
    public void everyResourceFieldTheCodeUsesResolves() throws Exception {
        TestSdk.init();
        Map<String, Integer> used = usedFields();
        // Guards against the scan finding nothing, for instance from a wrong source path, which
        // would let the zero check below pass with an empty map.
        assertTrue(used.size() > 100);
        // Leaves only fields whose value is 0, so a passing run has an empty map and a failing one
        // prints the offending names.
        used.values().removeIf(id -> id != 0);
        assertEquals("fields that resolve to 0", "{}", used.toString());
    }

    /** Greps the main code (outside the classes that define them) for the resource fields it uses, with their values. */
    static Map<String, Integer> usedFields() throws Exception {
        // Matches a qualified reference such as IdRes.etEmail, capturing the class and the field;
        // the leading word boundary keeps a longer name ending in IdRes, like MyIdRes, from
        // matching.
        Pattern use = Pattern.compile("\\b(IdRes|LayoutRes|DrawableRes|ColorRes|StringRes|StyleRes|ResourceKeys)\\.(\\w+)");
        // A TreeMap keeps the keys sorted so failure output is stable, and a field used in several
        // files is stored once.
        Map<String, Integer> fields = new TreeMap<String, Integer>();
        for (Path f : (Iterable<Path>) Files.walk(Paths.get("src/main/java"))::iterator) {
            // Skips sources whose directory is named resource, the package of the resource
            // classes; Path.endsWith compares whole name elements, so a directory named myresource
            // is not skipped.
            if (f.toString().endsWith(".java") && !f.getParent().endsWith("resource")) {
                Matcher m = use.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) {
                    // ResourceKeys is loaded from the utils package; every other matched class is
                    // loaded from the resource package.
                    String owner = "com.torrora.android.sdk." + (m.group(1).equals("ResourceKeys") ? "utils." : "resource.");
                    // getInt(null) reads a static int field; a matched name that is not a public
                    // static int field makes the reflection call throw, failing the test.
                    fields.put(m.group(1) + "." + m.group(2), Class.forName(owner + m.group(1)).getField(m.group(2)).getInt(null));
                }
            }
        }
        return fields;
    }

    /**
     * Flattens one level: each Object[] argument is spliced in element by element, and any other
     * argument is added as it is.
     */
    static Object[] row(Object... items) {
        List<Object> all = new ArrayList<Object>();
        for (Object item : items) {
            all.addAll(item instanceof Object[] ? Arrays.asList((Object[]) item) : Collections.singletonList(item));
        }
        return all.toArray();
    }
}
