package app.events;

/** The site's session ended (expired or signed out): the history tab shows the signed-out state. */
public class RefreshEvent {
}
