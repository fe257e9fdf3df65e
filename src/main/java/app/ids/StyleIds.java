/*
 * Holds style resource ids as mutable static ints, some as fixed numbers and some read from the
 * generated R class, so other code can reach themes through this one class.
 */
package app.ids;

import videoplayer.videodownloader.downloader.R;

public final class StyleIds {
    /**
     * These literals stay as written and are not tied to R, so they do not follow regenerated
     * resource ids.
     */
    public static int a = 2131886289;
    public static int b = 2131886320;
    public static int c = 2131886340;
    public static int d = 2131886342;
    public static int e = 2131886363;
    public static int f = 2131886683;
    public static int g = 2131886684;
    public static int h = 2131886685;
    public static int i = 2131886741;
    /**
     * The named entries read R when the class loads, so they match the current build's ids.
     */
    public static int language_theme = R.style.language_theme;
    public static int splash_theme = R.style.splash_theme;
    public static int dialogTheme = R.style.dialog_theme;
    public static int bottomSheetAnimation = R.style.bottom_sheet_animation;
    public static int playerTheme = R.style.player_theme;
    public static int tab_title_active = R.style.tab_title_active;
    public static int tab_title_normal = R.style.tab_title_normal;
    public static int inputDialogTheme = R.style.input_dialog_theme;
}
