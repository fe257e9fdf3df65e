package app.events;

/** Sign-in on a site's page finished: the link that asked for it is opened again. */
public class LoginFinishEvent {
    public final String url;

    public LoginFinishEvent(String url) {
        this.url = url;
    }
}
