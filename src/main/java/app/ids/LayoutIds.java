package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's layout resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class LayoutIds {
    public static int adItemView = R.layout.ad_native_item;
    public static int adItemDefault = R.layout.ad_native_item;
    public static int adItemNative = R.layout.ad_native_item;
    public static int adItemAlternate = R.layout.ad_native_item_alt;
    public static int adItemBanner = R.layout.ad_banner_item;
    public static int adLayoutDefault = R.layout.ad_native_item;
    public static int adLayoutAlternate = R.layout.ad_native_item_alt;
    public static int adLayoutExtra = R.layout.ad_banner_item;
    public static int activity_native_open_ad = R.layout.activity_native_open_ad;
    public static int activity_splash = R.layout.activity_splash;
    public static int activity_language = R.layout.activity_language;
    public static int item_language = R.layout.item_language;
    public static int activityWebDownload = R.layout.activity_web_download;
    public static int completedNotification = R.layout.notification_completed;
    public static int dialogDownload = R.layout.dialog_download;
    public static int dialogFileInfo = R.layout.dialog_file_info;
    public static int progressNotification = R.layout.notification_progress;
    public static int renameDialog = R.layout.rename_dialog;
    public static int linkDialog = R.layout.link_dialog;
    public static int linkDialogNight = R.layout.link_dialog_night;
    public static int promptLayout = R.layout.prompt_layout;
    public static int reviewLayout = R.layout.review_layout;
    public static int shareLayout = R.layout.share_layout;
    public static int ratingLayout = R.layout.rating_layout;
    public static int ratePromptLayout = R.layout.rate_prompt_layout;
    public static int dialog_info = R.layout.dialog_info;
    public static int dialog_choice = R.layout.dialog_choice;
    public static int dialog_prompt = R.layout.dialog_prompt;
    public static int dialogPrompt = R.layout.dialog_prompt_card;
    public static int dialogMessage = R.layout.dialog_message;
    public static int W0 = R.layout.confirm_dialog;
    public static int activityPlayer = R.layout.activity_player;
    public static int gestureGuide = R.layout.gesture_hint;
    public static int M0 = R.layout.fragment_passcode;
    public static int activityFragmentHost = R.layout.activity_fragment_host;
    public static int activityRecordList = R.layout.activity_record_list;
    public static int fragment_account = R.layout.fragment_account;
    public static int videoListFragment = R.layout.video_list_fragment;
    public static int fragmentDownloadList = R.layout.fragment_download_list;
    public static int g1 = R.layout.item_record;
    public static int U = R.layout.record_menu_sheet;
    public static int HOME_WEB_LAYOUT = R.layout.home_web;
    public static int NOTICE_PRIMARY = R.layout.notice_found;
    public static int NOTICE_SECONDARY = R.layout.notice_running;
    public static int s1 = R.layout.item_shortcut;
    public static int dialog_http_auth = R.layout.dialog_http_auth;
    public static int fragment_video_list = R.layout.fragment_video_list;
    public static int item_video_tab = R.layout.item_video_tab;
    public static int activity_bookmark = R.layout.activity_bookmark;
    public static int dialog_edit_bookmark = R.layout.dialog_edit_bookmark;
    public static int b1 = R.layout.item_bookmark;
    public static int snackbar_operation_completed = R.layout.snackbar_operation_completed;
    public static int dialog_permission = R.layout.dialog_permission;
    public static int dialog_media_list = R.layout.dialog_media_list;
    public static int c1 = R.layout.item_selectable;
    public static int drawer_rename_view = R.layout.drawer_rename_view;
    public static int dialog_rename = R.layout.dialog_rename;
    public static int activity_browser = R.layout.activity_browser;
    public static int websitePlayerFolder = R.layout.website_player_folder;
    public static int activity_download = R.layout.activity_download;
    public static int fragment_downloads_tab = R.layout.fragment_downloads_tab;
    public static int item_download_tab = R.layout.item_download_tab;
    public static int o1 = R.layout.item_download_record;
    public static int fragmentDownloadItem = R.layout.fragment_download_item;
    public static int fragmentHome = R.layout.fragment_home;
    public static int folderItem = R.layout.item_folder;
    public static int fragmentEmptyPage = R.layout.fragment_empty_page;
}
