package app.event;

/** Posted on the app's bus when the viewer screen closes. */
public class ViewerClosedEvent {
}
