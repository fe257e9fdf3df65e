/*
 * Maps the app's color resources to static int fields that code reads in place of R.color, each
 * set once when the class loads. The fields are not final, so they are not compile-time constants
 * and cannot be case labels in a switch. A few resources appear under more than one name, and the
 * names are not always the resource names, so the right-hand side is what tells which color a
 * field holds.
 */
package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's color resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class ColorIds {
    public static int status_bar = R.color.status_bar;
    public static int COLOR_SUCCESS = R.color.status_success;
    /**
     * The same resource as h further down; reassigning one field leaves the other unchanged.
     */
    public static int COLOR_ERROR = R.color.status_error;
    public static int enabledStatusColor = R.color.status_enabled;
    public static int defaultStatusColor = R.color.status_default;
    public static int toastBackground = R.color.toast_background;
    public static int dialogBackground = R.color.dialog_background;
    public static int dialog_button = R.color.dialog_button;
    /**
     * Holds the same id as menu_icon_tint below.
     */
    public static int menuIconTint = R.color.menu_icon_tint;
    public static int v = R.color.record_type_tint;
    public static int white_1 = R.color.white_1;
    /**
     * The field name is the resource name as it stands in R.color.
     */
    public static int color_664257 = R.color.color_664257;
    public static int accent = R.color.accent;
    public static int secondary = R.color.secondary;
    public static int dialogAccent = R.color.dialog_accent;
    public static int dialogMuted = R.color.dialog_muted;
    public static int COLOR_DARK = R.color.start_page_dark;
    public static int COLOR_LIGHT = R.color.start_page_light;
    public static int snackbar_background = R.color.snackbar_background;
    public static int snackbar_icon_tint = R.color.snackbar_icon_tint;
    public static int toast_tint = R.color.toast_tint;
    public static int card_active_bg = R.color.card_active_bg;
    public static int card_normal_bg = R.color.card_normal_bg;
    public static int icon_tint = R.color.icon_tint;
    public static int black = R.color.black;
    /**
     * A second field for R.color.menu_icon_tint, also reachable as menuIconTint.
     */
    public static int menu_icon_tint = R.color.menu_icon_tint;
    public static int tab_normal_text = R.color.tab_normal_text;
    public static int a = R.color.state_icon;
    public static int p = R.color.status_wait;
    public static int f = R.color.status_paused;
    /**
     * Same id as COLOR_ERROR.
     */
    public static int h = R.color.status_error;
    public static int o = R.color.speed_fast;
    public static int toastText = R.color.toast_text;
    public static int toastTextHighlight = R.color.toast_text_highlight;
    public static int q = R.color.url_text_focused;
    public static int g = R.color.url_text_normal;
    public static int nightTitleText = R.color.night_title_text;
    public static int nightModeText = R.color.night_mode_text;
    public static int loading_background = R.color.loading_background;
    public static int text_selected = R.color.text_selected;
    public static int text_normal = R.color.text_normal;
    public static int highlight = R.color.update_highlight;
    public static int selected_stroke = R.color.selected_stroke;
}
