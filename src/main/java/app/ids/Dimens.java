/*
 * Maps dimen resource ids to static int fields read in place of R.dimen. They hold resource ids,
 * not sizes, so a size comes only from resolving the id through Resources. The fields are not
 * final, so they are not compile-time constants.
 */
package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's dimen resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class Dimens {
    /**
     * Names here differ from the resource names in places, such as b and POPUP_WIDTH, so the
     * R.dimen side is what identifies each value.
     */
    public static int splash_title_offset = R.dimen.splash_title_offset;
    public static int titleSizeAlone = R.dimen.title_size_alone;
    public static int titleSizeWithSubtitle = R.dimen.title_size_with_subtitle;
    public static int b = R.dimen.passcode_keypad_size;
    public static int dialogMaxWidth = R.dimen.dialog_max_width;
    public static int dialogPadding = R.dimen.dialog_padding;
    public static int snackbar_padding = R.dimen.snackbar_padding;
    public static int px_32 = R.dimen.px_32;
    public static int item_spacing = R.dimen.item_spacing;
    public static int tab_text_selected = R.dimen.tab_text_selected;
    public static int tab_text_normal = R.dimen.tab_text_normal;
    public static int grid_spacing = R.dimen.grid_spacing;
    public static int grid_edge_spacing = R.dimen.grid_edge_spacing;
    public static int POPUP_WIDTH = R.dimen.popup_width;
}
