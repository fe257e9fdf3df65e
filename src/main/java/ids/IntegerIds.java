package ids;

import videoplayer.videodownloader.downloader.R;

/** The app's integer resource ids under the names the code reads, each the value aapt gives in R. */
public final class IntegerIds {
    public static int release_time = R.integer.release_time;
}
