package videoplayer.videodownloader.downloader.event;

/** The downloaded files of the post at pageUrl were removed. */
public class FileEvent {
    public final String pageUrl;

    public FileEvent(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
