package events;

/** A media download of a page changed state: started (0), finished (1) or failed (2). */
public class DownloadStateEvent {
    public final String url;
    public final int state;

    public DownloadStateEvent(String url, int state) {
        this.url = url;
        this.state = state;
    }
}
