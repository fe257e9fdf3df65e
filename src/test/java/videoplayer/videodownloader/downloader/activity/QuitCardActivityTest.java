package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import videoplayer.videodownloader.downloader.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuitCardActivityTest {

    // The exit card (no exit ad is ever loaded, so the card holds just its own views): quit answers
    // RESULT_OK to its caller, "not now" ends it with RESULT_CANCELED.
    @Test
    public void quitAnswersOkAndNotNowCancels() {
        QuitCardActivity quit = Robolectric.buildActivity(QuitCardActivity.class).setup().get();
        assertEquals(3, ((ViewGroup) quit.findViewById(R.id.quit_card_card)).getChildCount());
        quit.findViewById(R.id.quit_card_quit).performClick();
        assertTrue(quit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quit).getResultCode());

        QuitCardActivity notNow = Robolectric.buildActivity(QuitCardActivity.class).setup().get();
        notNow.findViewById(R.id.quit_card_not_now).performClick();
        assertTrue(notNow.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(notNow).getResultCode());
    }
}
