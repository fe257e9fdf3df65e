package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's color resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class ColorIds {
    public static int status_bar = R.color.status_bar;
}
