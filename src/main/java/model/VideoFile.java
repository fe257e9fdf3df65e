package model;

/** A video the open page lists (its title, address, site), offered again when the user leaves a results page. */
public class VideoFile {
    private String title;
    private String url;
    private String hostLabel;
    private String source;
    private boolean supported;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHostLabel(String hostLabel) {
        this.hostLabel = hostLabel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    /** A result the app can download directly (the probe of BrowserWebViewClient found it). */
    public boolean isPrimary() {
        return supported;
    }

    public boolean isValid() {
        return supported;
    }
}
