package app.events;

/** Posted on the event bus when a flow that waited for the app-open interstitial may go on. */
public class AdResumeEvent {
}
