/*
 * Drives SecurityActivity under Robolectric and checks which fragment fills android.R.id.content
 * as the stored signature in AppConfig and the clicks on its views change. Each test initializes
 * MMKV before touching AppConfig, sets the signature and source tag it relies on, and builds the
 * activity with setup() so it is resumed. Clicks then go through type, and shown reads back the
 * fragment in front.
 */
package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.downloads.list.AccountFragment;
import app.downloads.list.PasscodeFragment;
import app.downloads.list.VideoListFragment;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.util2.AppConfig;

/** The private vault: with a passcode it opens on the passcode check, and only that passcode opens its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityActivityTest {

    /**
     * Idles the main looper first, so pending fragment transactions and work posted by clicks run,
     * then returns whatever fragment holds the content container, or null if none was added.
     */
    private static Fragment shown(SecurityActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicks each id in the given order in the activity's current view tree. An id not in the
     * layout shown makes findViewById return null, and the click then throws.
     */
    private static void type(SecurityActivity activity, int... keys) {
        for (int key : keys) activity.findViewById(key).performClick();
    }

    @Test
    public void theSetPasscodeUnlocksTheList() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        // Built before any signature is set, so the test expects the list to open straight away
        // with no passcode check.
        SecurityActivity open = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertTrue(shown(open) instanceof VideoListFragment);

        AppConfig.getInstance(context).setSignature("1234");
        // saveSettings persists the signature, so the next activity built reads it and opens
        // locked.
        AppConfig.getInstance(context).saveSettings(context);
        SecurityActivity locked = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertTrue(shown(locked) instanceof PasscodeFragment);
        // An entry of four A4 clicks is not accepted, so the passcode check stays in front.
        type(locked, ViewIds.A4, ViewIds.A4, ViewIds.A4, ViewIds.A4);
        assertTrue(shown(locked) instanceof PasscodeFragment);
        // The B4, C4, D4, E4 sequence is accepted and replaces the check with the list.
        type(locked, ViewIds.B4, ViewIds.C4, ViewIds.D4, ViewIds.E4);
        assertTrue(shown(locked) instanceof VideoListFragment);
    }

    @Test
    public void aThirdWrongPasscodeWithNoRecoveryEmailIsClearedSoTheRightOneStillOpens() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        AppConfig.getInstance(context).setSignature("1234");
        // The empty source tag is the no-recovery-e-mail case the test name refers to.
        AppConfig.getInstance(context).setSourceTag("");
        SecurityActivity locked = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        assertTrue(shown(locked) instanceof PasscodeFragment);
        // Three rejected entries in a row. With no recovery e-mail this does not lock the screen,
        // so the accepted sequence afterwards still opens the list.
        for (int i = 0; i < 3; i++) type(locked, ViewIds.A4, ViewIds.A4, ViewIds.A4, ViewIds.A4);
        type(locked, ViewIds.B4, ViewIds.C4, ViewIds.D4, ViewIds.E4);
        assertTrue(shown(locked) instanceof VideoListFragment);
    }

    @Test
    public void aFirstPasscodeFromTheUnlockButtonLeadsToTheEmailPageAndIsNotSavedYet() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        // An empty signature means no passcode yet, so the activity starts unlocked and the unlock
        // button begins choosing one.
        AppConfig.getInstance(context).setSignature("");
        AppConfig.getInstance(context).setSourceTag("");
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        shown(activity);
        activity.findViewById(ViewIds.unlockButton).performClick();
        assertTrue(shown(activity) instanceof PasscodeFragment);
        type(activity, ViewIds.B4, ViewIds.C4, ViewIds.D4, ViewIds.E4);
        // A first entry moves the flow on to the account page rather than straight to the list.
        assertTrue(shown(activity) instanceof AccountFragment);

        // the page's mode and the passcode go into its arguments under one hidden key: it opens as "verify"
        assertEquals(context.getString(ResourceIds.verify_email), ((TextView) activity.findViewById(ViewIds.tv_title)).getText().toString());
        EditText email = activity.findViewById(ViewIds.et_input);
        email.setText("me@example.com");
        // IME_ACTION_DONE submits the field as the keyboard's done key would.
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextInputLayout layout = activity.findViewById(ViewIds.input_layout);
        // A non-empty address that differs from the stored recovery e-mail puts the not-matching
        // error on the input layout.
        assertEquals(context.getString(ResourceIds.error_not_matching), layout.getError().toString());
        // an empty entry matches the empty recovery e-mail; the keyboard service is looked up under a hidden name
        email.setText("");
        assertThrows(NullPointerException.class, () -> email.onEditorAction(EditorInfo.IME_ACTION_DONE));
        // The passcode entered on this path is still not stored, since the signature read back is
        // empty.
        assertEquals("", AppConfig.getInstance(context).getSignature());
    }
}
