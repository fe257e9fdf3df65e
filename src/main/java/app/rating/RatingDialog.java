/*
 * Builds a message and a whole-star RatingBar inside an AlertDialog; the positive button hands the
 * rounded rating to onRated, while the negative button and cancelling both end in onCancel.
 * onRated splits on full stars: below five it only reports the rating, at five it reports
 * acceptance and opens a store page.
 */
package app.rating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.rating.listener.RatingListener;
import videoplayer.videodownloader.downloader.R;

/**
 * The five-star rating dialog: full stars send the user on to the store page (or to the link the
 * caller set), fewer stars report the rating so the app can ask for feedback.
 */
public class RatingDialog {
    /** The store page is opened through the link given with {@link #setLink}. */
    public static final int LINK_MODE = 1;
    private static final int FULL_RATING = 5;

    private final Context context;
    /**
     * Only when true may a link from setLink replace the default store page.
     */
    private final boolean useLink;
    private final boolean nightMode;
    private String link;
    private String message;

    public RatingDialog(Context context, boolean useLink, boolean nightMode) {
        this.context = context;
        this.useLink = useLink;
        this.nightMode = nightMode;
    }

    public void setLink(String link, int mode, int flags, int extra) {
        // Links given with any other mode are ignored, so the default page stays in use.
        if (mode == LINK_MODE) {
            this.link = link;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The context argument builds the views; the one from the constructor later starts the store
     * activity.
     */
    public void show(Context context, final RatingListener listener) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message != null ? message : context.getString(RatingStrings.prompt));
        if (nightMode) {
            messageView.setTextColor(Color.WHITE);
        }
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(FULL_RATING);
        // Step size 1 keeps ratings whole; Math.round in the button handler turns the float into 0
        // to 5.
        stars.setStepSize(1f);
        content.addView(messageView);
        content.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(R.string.rating_rate, (d, which) -> onRated(Math.round(stars.getRating()), listener))
                .setNegativeButton(R.string.rating_later, (d, which) -> listener.onCancel())
                .setOnCancelListener(d -> listener.onCancel())
                .create();
        dialog.show();
        listener.onShow();
    }

    private void onRated(int rating, RatingListener listener) {
        // Example: 4 stars calls onRate(4) and opens nothing; 5 stars calls onAccept(5) and then
        // opens the page.
        if (rating < FULL_RATING) {
            listener.onRate(rating);
            return;
        }
        listener.onAccept(rating);
        String page = useLink && link != null ? link : "market://details?id=" + context.getPackageName();
        try {
            // NEW_TASK lets a non-Activity context start the view; if no app handles the URI the
            // listener gets onError.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            listener.onError(e);
        }
    }
}
