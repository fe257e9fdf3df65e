package downloader;

import app.download.RetryConfig;
import app.download.VideoInfo;

import java.util.List;

/**
 * The hooks through which the app's media engine (app.settings.DownloadManager, DownloadScheduler) reports to
 * the app: a file name for a found media item, its updated size, the media list of a page, a finished task.
 * SdkInitializer registers the one listener.
 */
public class DownloadHooks {
    public static DownloadListener listener;
    /** The registered hooks; null until the app registered them. */
    public static DownloadHooks instance;

    public void register(DownloadListener downloadListener) {
        listener = downloadListener;
        instance = this;
    }

    public interface DownloadListener {
        String resolveFileName(VideoInfo videoInfo);

        void onMessage(String url);

        void onVideoInfo(VideoInfo videoInfo);

        void onFinished(String json, boolean success, RetryConfig retryConfig);

        void onListResult(String baseUrl, List<VideoInfo> videos, boolean isSuccess);

        void onEvent(String tag, int res, String value, String json);

        List<String> getWhitelist();
    }
}
