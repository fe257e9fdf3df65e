package events;

/** Asks the browser to open a page address. */
public class OpenUrlEvent {
    public final String url;
    public final boolean newTab;
    public final boolean userAction;

    public OpenUrlEvent(String url, boolean newTab, boolean userAction) {
        this.url = url;
        this.newTab = newTab;
        this.userAction = userAction;
    }
}
