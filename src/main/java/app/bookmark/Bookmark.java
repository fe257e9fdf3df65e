package app.bookmark;

/** A saved page of the browser (bookmarks and history): its address, title and when it was saved. */
public class Bookmark {
    private String url;
    private String title;
    private long time = System.currentTimeMillis();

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
}
