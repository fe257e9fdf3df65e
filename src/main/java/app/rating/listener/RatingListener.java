package app.rating.listener;

/** What the user did with the rating dialog. */
public interface RatingListener {
    /** Rated with full stars: sent on to the store. */
    void onAccept(int rating);

    /** Rated with fewer stars: the app asks for feedback. */
    void onRate(int rating);

    void onCancel();

    void onFeedback(String source, String type, String token);

    void onShow();

    void onError(Throwable throwable);
}
