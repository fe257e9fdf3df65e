package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's plurals resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class PluralIds {
    public static int tab_count = R.plurals.tab_count;
}
