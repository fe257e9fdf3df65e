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
    public static int dialog_button = R.color.dialog_button;
    public static int menuIconTint = R.color.menu_icon_tint;
    public static int v = R.color.record_type_tint;
}
