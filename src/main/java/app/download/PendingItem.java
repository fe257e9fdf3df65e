package app.download;

/** A page whose download failed for good, to be parsed again later: its url, media type and record id. */
public class PendingItem {
    private final String url;
    private final int type;
    private final long recordId;

    public PendingItem(String url, int type, long recordId) {
        this.url = url;
        this.type = type;
        this.recordId = recordId;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public long getRecordId() {
        return recordId;
    }
}
