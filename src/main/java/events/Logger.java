package events;

import app.download.VideoInfo;

/** Posted when the media engine learnt more about a found media item (its size). */
public class Logger {
    public final VideoInfo videoInfo;

    public Logger(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
