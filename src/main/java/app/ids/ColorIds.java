package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's color resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class ColorIds {
    public static int status_bar = R.color.status_bar;
    public static int COLOR_SUCCESS = R.color.status_success;
    public static int COLOR_ERROR = R.color.status_error;
    public static int enabledStatusColor = R.color.status_enabled;
    public static int defaultStatusColor = R.color.status_default;
    public static int toastBackground = R.color.toast_background;
    public static int dialogBackground = R.color.dialog_background;
    public static int toastText = R.color.toast_text;
    public static int toastTextHighlight = R.color.toast_text_highlight;
    public static int q = R.color.url_text_focused;
    public static int g = R.color.url_text_normal;
}
