package app.rating;

import videoplayer.videodownloader.downloader.R;

/** The rating dialog's texts. */
public class RatingStrings {
    public static int prompt = R.string.rating_prompt;
}
