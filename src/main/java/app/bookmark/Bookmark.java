/*
 * A plain data holder for a saved page. The time is stamped when the object is built and has no
 * setter, so it keeps the creation time through later changes of URL or title.
 */
package app.bookmark;

/** A saved page of the browser (bookmarks and history): its address, title and when it was saved. */
public class Bookmark {
    private String url;
    private String title;
    /**
     * Set by either constructor, in milliseconds since the epoch.
     */
    private long time = System.currentTimeMillis();
    private int icon;
    private long type;

    public Bookmark() {
    }

    public Bookmark(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
