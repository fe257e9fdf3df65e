/*
 * Checks that DownloadScheduler.enqueue still reports a VideoInfo through the registered
 * DownloadHooks listener when its playlist size probe fails. The listener ends up in the static
 * DownloadHooks.listener, so unhook clears it after each test. The report may arrive on another
 * thread, which is why the test waits on a latch.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.download.RetryConfig;
import app.download.VideoInfo;
import downloader.DownloadHooks;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadSchedulerTest {

    @After
    public void unhook() {
        DownloadHooks.listener = null;
    }

    @Test
    public void aFailedPlaylistSizeProbeStillReportsTheItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The latch and the one-slot array carry the callback's result back to the test thread.
        CountDownLatch reported = new CountDownLatch(1);
        VideoInfo[] got = new VideoInfo[1];
        // Only onVideoInfo does anything; the other callbacks return empty or null values.
        new DownloadHooks().register(new DownloadHooks.DownloadListener() {
            public String resolveFileName(VideoInfo videoInfo) { return ""; }
            public void onMessage(String url) { }
            public void onVideoInfo(VideoInfo videoInfo) { got[0] = videoInfo; reported.countDown(); }
            public void onFinished(String json, boolean success, RetryConfig retryConfig) { }
            public void onListResult(String baseUrl, List<VideoInfo> videos, boolean isSuccess) { }
            public void onEvent(String tag, int res, String value, String json) { }
            public List<String> getWhitelist() { return null; }
        });
        VideoInfo video = new VideoInfo();
        // the probe fails: its hidden header name ("") is refused, and nothing listens on the port either
        video.setJson("{\"prefix\":\"\",\"items\":[\"http://127.0.0.1:9/seg0.ts\"]}");

        new DownloadScheduler().enqueue(context, video);

        // The await result is ignored, so a timeout shows up only as got[0] still being null.
        reported.await(10, TimeUnit.SECONDS);
        assertSame(video, got[0]);
        // The timestamp stays 0L after the failed probe.
        assertEquals(0L, video.getTimestamp());
    }
}
