package app.model;

/** A shortcut tile of the start page (or a recent site): its title, icon, the page it opens, and what kind of tile it is. */
public class AdConfig {
    private final String title;
    private final int icon;
    private final String url;
    private final int type;
    private int badgeCount;

    public AdConfig(String title, int icon, String url, int type) {
        this.title = title;
        this.icon = icon;
        this.url = url;
        this.type = type;
    }

    public AdConfig(String title, int icon, int type) {
        this(title, icon, "", type);
    }

    public String getTitle() {
        return title;
    }

    public Integer getImageUrl() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
