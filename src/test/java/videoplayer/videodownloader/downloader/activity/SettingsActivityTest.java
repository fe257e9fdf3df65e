/*
 * Exercises SettingsActivity's rows without running onCreate. screen builds the activity,
 * initializes MMKV, inflates the settings layout and fills the activity's view fields by id. Tests
 * then either call a private handler by name through reflection or pass a row's view to onClick.
 * Results are read back from SettingsPrefs, AppConfig, FolderSettings, the shadow's record of
 * started activities and ShadowDialog's latest dialog.
 */
package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.util2.AppConfig;
import prefs.SettingsPrefs;
import util.FolderSettings;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity2;

/**
 * SettingsActivity's onCreate and most rows begin with the app's integrity checks (SignatureGuard and
 * the rows' guards end the process on an unsigned build), so these runs begin behind them: the screen
 * is attached but not created, its layout is set and bound as onCreate binds it, and each row's
 * handler is called as the row's click calls it after its checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsActivityTest {

    /**
     * get() without setup() leaves onCreate and its checks unrun. Every view field a handler
     * touches must therefore be assigned here by hand, and a field not listed stays null.
     */
    private static SettingsActivity screen() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).get();
        com.tencent.mmkv.MMKV.initialize(a); // as DownloaderApp does
        a.setContentView(LayoutIds.activitySettings);
        a.locationText = a.findViewById(ViewIds.locationText);
        a.notificationsSwitch = a.findViewById(ViewIds.notificationsSwitch);
        a.passcodeSwitch = a.findViewById(ViewIds.passcodeSwitch);
        a.passcodeStatus = a.findViewById(ViewIds.passcodeStatus);
        a.proxySwitch = a.findViewById(ViewIds.proxySwitch);
        a.qualityText = a.findViewById(ViewIds.qualityText);
        a.autoPlaySwitch = a.findViewById(ViewIds.autoPlaySwitch);
        a.autoPlayStatus = a.findViewById(ViewIds.autoPlayStatus);
        a.updateRow = a.findViewById(ViewIds.updateRow);
        return a;
    }

    /**
     * getDeclaredMethod finds only a no-argument method declared on SettingsActivity itself,
     * whatever its access. setAccessible lets private ones be invoked, and an exception thrown
     * inside arrives wrapped in InvocationTargetException.
     */
    private static void call(SettingsActivity a, String handler) throws Exception {
        Method m = SettingsActivity.class.getDeclaredMethod(handler);
        m.setAccessible(true);
        m.invoke(a);
    }

    /** A prompt left showing holds back the next one, in this process's later tests too. */
    @org.junit.After
    public void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.cancel();
        }
        // Idling runs the cancel callbacks, so the next test starts with no prompt pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchRowsFlipTheirSetting() throws Exception {
        SettingsActivity a = screen();
        // The asserts take proxy to start off, so one toggle must both store it as on and check
        // the switch.
        call(a, "toggleProxy");
        assertTrue(SettingsPrefs.isProxyEnabled(a));
        assertTrue(a.proxySwitch.isChecked());

        call(a, "togglePasscode");
        assertTrue(SettingsPrefs.isPasscodeEnabled(a));
        assertEquals("On", a.passcodeStatus.getText().toString());

        // Auto-play's starting value is read rather than assumed, because AppConfig may carry it
        // over from earlier tests. The toggle must invert both the stored value and the switch.
        boolean autoPlay = AppConfig.getInstance(a).isAutoPlay();
        call(a, "toggleAutoPlay");
        assertEquals(!autoPlay, AppConfig.getInstance(a).isAutoPlay());
        assertEquals(!autoPlay, a.autoPlaySwitch.isChecked());

        boolean wifiOnly = AppConfig.getInstance(a).isEnabled();
        call(a, "toggleNotifications");
        assertEquals(!wifiOnly, AppConfig.getInstance(a).isEnabled());
        // The switch ends up equal to the value before the toggle, so it is checked exactly when
        // the stored flag is off.
        assertEquals(wifiOnly, a.notificationsSwitch.isChecked());
    }

    // The first choice asks for a custom quality and shows it on the row.
    @Test
    public void customVideoQualityIsAskedForAndShown() throws Exception {
        SettingsActivity a = screen();
        call(a, "showQualityDialog");
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 picks the first choice, the custom one. Idling lets the dialog's listener
        // store index 0 and open the input prompt.
        choices.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SettingsPrefs.getQualityIndex(a));

        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(ViewIds.et_input)).setText("1080p60");
        // The positive button stores the typed text as the custom quality and rewrites the row,
        // whose text then ends with that value.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1080p60", SettingsPrefs.getCustomQuality(a));
        assertTrue(a.qualityText.getText().toString().endsWith("1080p60"));
    }

    // Nine taps on the version line unlock the debug menu; the next tap opens it.
    @Test
    public void nineTapsOnTheVersionOpenTheDebugMenu() {
        SettingsActivity a = screen();
        // The flag starts cleared, so the tap that sets it can be pinned down exactly.
        AppConfig.getInstance(a).setInitialized(false);
        View version = a.findViewById(ViewIds.statusText);
        // Eight taps leave the flag false; the ninth is the one that sets it.
        for (int i = 0; i < 8; i++) a.onClick(version);
        assertFalse(AppConfig.getInstance(a).isInitialized());
        a.onClick(version);
        assertTrue(AppConfig.getInstance(a).isInitialized());
        // The unlocking tap itself shows no dialog: either none was ever shown or the last one is
        // already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        a.onClick(version);
        // Once unlocked, the next tap on the same line shows the debug menu.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackRowOpensFeedbackAndItsOkShowsTheNotice() {
        SettingsActivity a = screen();
        a.onClick(a.findViewById(ViewIds.feedbackRow));
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), sent.intent.getComponent().getClassName());
        // Request code 109 is the one onActivityResult must receive for the notice to show.
        assertEquals(109, sent.requestCode);

        // The data intent is null, so the OK result code alone is what brings up the notice.
        a.onActivityResult(109, Activity.RESULT_OK, null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
    }

    @Test
    public void locationRowChoosesAFolderAndShowsIt() {
        SettingsActivity a = screen();
        a.chooseDownloadFolder();
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseFolderActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The launch uses the activity's locationRequestCode, which the result below echoes to
        // reach the folder branch.
        assertEquals(a.locationRequestCode, sent.requestCode);

        File folder = new File(a.getFilesDir(), "Movies");
        // The shown path is read from FolderSettings on result, not from the returned intent,
        // which is why the data argument can be null.
        FolderSettings.getInstance(a).setDownloadFolder(folder.getAbsolutePath());
        a.onActivityResult(a.locationRequestCode, Activity.RESULT_OK, null);
        assertEquals(folder.getAbsolutePath(), a.locationText.getText().toString());
    }

    // The share row draws a card in the background and opens the share sheet with it.
    @Test
    public void shareRowOpensTheShareSheetWithACard() throws Exception {
        SettingsActivity a = screen();
        a.onClick(a.findViewById(ViewIds.shareRow));
        Intent chooser = null;
        // The card is drawn off the main thread, so this polls up to 100 times at 50 ms, about
        // five seconds. Each pass idles the main looper so the posted chooser start can run.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT: a PNG stream plus text naming
        // the app.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // trim() drops surrounding whitespace, so only the sentence itself is compared.
        assertEquals("Download videos with " + a.getString(app.ids.ResourceIds.appName) + ":", share.getStringExtra(Intent.EXTRA_TEXT).trim());
    }

    // Where no update is available (the store stand-in's answer) the update row stays hidden.
    @Test
    public void withNoUpdateTheUpdateRowStaysHidden() throws Exception {
        SettingsActivity a = screen();
        updater.UpdateChecker checker = new updater.UpdateChecker();
        checker.init(a);
        call(a, "registerUpdateListener");
        // installStateListener is private, so reflection reads it out to register it with the
        // manager's shared instance directly.
        java.lang.reflect.Field f = SettingsActivity.class.getDeclaredField("installStateListener");
        f.setAccessible(true);
        updater.InAppUpdateManager.instance.register((updater.UpdateListener) f.get(a));
        updater.InAppUpdateManager.instance.checkUpdate();
        // With no update reported, the listener leaves the row GONE.
        assertEquals(View.GONE, a.updateRow.getVisibility());
    }

    @Test
    public void helpRowOpensTheGuide() {
        SettingsActivity a = screen();
        a.onClick(a.findViewById(ViewIds.websiteHelpAltRow));
        assertEquals(WebsiteHelpActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearCacheRowClearsAndSaysSo() throws Exception {
        SettingsActivity a = screen();
        // Idling lets the snackbar attach to the decor view, where its text view is found by the
        // Material library's id.
        call(a, "clearWebCache");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView message = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Cache cleared", message.getText().toString());
    }

    // The rate item shows until the user has rated (RatingPrompt then calls onRated, which rebuilds the menu).
    @Test
    public void rateItemShowsUntilRated() {
        SettingsActivity a = screen();
        // Logged-in false is the state in which the menu carries its single rate item.
        app.download.util.AppSettings.getInstance(a).setLoggedIn(false);
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        app.download.util.AppSettings.getInstance(a).setLoggedIn(true);
        // The same RoboMenu is filled again after onRated and ends with zero items. The menu is
        // therefore cleared and rebuilt rather than appended to.
        a.onRated();
        a.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
    }
}
