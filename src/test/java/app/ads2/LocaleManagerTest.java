package app.ads2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import app.util2.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleManagerTest {

    // The language row's choice is applied to the app's resources and kept as the app's language,
    // which every screen on StoragePermissionActivity applies again when it is created.
    @Test
    public void aChosenLanguageIsAppliedAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        assertEquals(27, LocaleManager.languageCodes.length);
        LocaleManager.setLanguage(app, 13);
        assertEquals(Locale.GERMANY, app.getResources().getConfiguration().locale);
        assertEquals(13, AppConfig.getInstance(app).getRank());
    }
}
