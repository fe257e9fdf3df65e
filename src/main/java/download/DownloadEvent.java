package download;

/** Posted when a media request of the shown page was refused (403): the url, and whether it was refused. */
public class DownloadEvent {
    public final String url;
    public final boolean refused;

    public DownloadEvent(String url, boolean refused) {
        this.url = url;
        this.refused = refused;
    }
}
