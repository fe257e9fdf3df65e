package lists;

import app.download.VideoInfo;

import java.util.List;

/** The media list found on a page (baseUrl) changed. */
public class VideoListEvent {
    public final String baseUrl;
    public final List<VideoInfo> videos;
    public final boolean isSuccess;

    public VideoListEvent(String baseUrl, List<VideoInfo> videos, boolean isSuccess) {
        this.baseUrl = baseUrl;
        this.videos = videos;
        this.isSuccess = isSuccess;
    }
}
