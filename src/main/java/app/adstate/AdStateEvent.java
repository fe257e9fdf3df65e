package app.adstate;

/** Posted on the event bus when the app-open interstitial starts a load or shows. */
public class AdStateEvent {
}
