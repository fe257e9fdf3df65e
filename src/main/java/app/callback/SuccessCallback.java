package app.callback;

/** Runs once a step the user was asked for (e.g. watching an ad) has finished. */
public interface SuccessCallback {
    void onSuccess();
}
