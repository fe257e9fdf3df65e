package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.download.util.AppSettings;
import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguageRoutingTest {

    // The splash's install guard refuses here, so its onCreate ends early; the start begins behind it.
    private String nextScreenOfAStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        shadowOf(splash).getNextStartedActivity(); // the store page the guard opened
        // the splash's app-open ad: the SDK stand-in answers no fill, and the ad layer ends the splash's wait
        ads.SplashAdHost.REGISTRY.attach(splash);
        adunits.AppOpenAdManager.INSTANCE.loadAd(splash);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheLanguageScreenAndTheConfirmedChoiceRoutesTheNextStartToMain() {
        AppSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setLanguageSelected(false); // a first start
        assertEquals(LanguageActivity.class.getName(), nextScreenOfAStart());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class,
                new Intent().putExtra("from", "splash")).setup().get();
        language.findViewById(R.id.language_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        assertTrue(language.isFinishing());
        assertTrue(AppSettings.getInstance(language).isLanguageSelected());

        assertEquals(MainActivity.class.getName(), nextScreenOfAStart());
    }
}
