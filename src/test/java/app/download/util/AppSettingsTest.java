/*
 * Checks that settings written through one context are read back through another. The language
 * screen's instance sets the language flag, raises the user level to at least 2 and saves. An
 * instance got from the application context then sees both values.
 */
package app.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSettingsTest {

    // LanguageActivity marks the language chosen and raises the user level; the splash reads both.
    @Test
    public void languageChosenOnOneScreenIsSeenByTheSplash() {
        Activity languageScreen = Robolectric.buildActivity(Activity.class).get();
        AppSettings settings = AppSettings.getInstance(languageScreen);
        assertFalse(settings.isLanguageSelected());
        settings.setLanguageSelected(true);
        // The level is raised only when lower, so a higher level would be kept; from the unset
        // state seen above it ends at exactly 2.
        if (settings.getUserLevel() < 2) {
            settings.setUserLevel(2);
        }
        // save is given the activity, while the reader below goes through getInstance with the
        // application context; both must reach the same stored values.
        settings.save(languageScreen);

        AppSettings splash = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(splash.isLanguageSelected());
        assertEquals(2, splash.getUserLevel());
    }
}
