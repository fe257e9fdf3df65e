package app.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadSchedulerTest {

    @Test
    public void enqueueTakesNoVideoInfo() {
        new DownloadScheduler().enqueue(RuntimeEnvironment.getApplication(), null);
    }
}
