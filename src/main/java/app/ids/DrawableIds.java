package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's drawable resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class DrawableIds {
    public static int adContainerBackground = R.drawable.ad_container_background;
}
