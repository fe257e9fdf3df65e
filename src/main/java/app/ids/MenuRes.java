package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's menu resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class MenuRes {
    public static int menu_account = R.menu.menu_account;
    public static int videoListMenu = R.menu.video_list_menu;
    public static int browser_menu = R.menu.browser_menu;
    public static int bookmark_item = R.menu.bookmark_item;
}
