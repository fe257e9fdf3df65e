package app.callback;

/** Told when the user has performed a gesture on the player (the gesture guide is then dismissed). */
public interface ViewerCallback {
    void onDismissed(boolean performed);
}
