package app.adflow;

/** Told whether the ad asked for on leaving a screen showed, and when it was closed. */
public interface BackCallback {
    void onShowResult(boolean shown);

    void onDismissed();
}
