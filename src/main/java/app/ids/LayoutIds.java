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
    public static int promptLayout = R.layout.prompt_layout;
    public static int reviewLayout = R.layout.review_layout;
    public static int shareLayout = R.layout.share_layout;
    public static int ratingLayout = R.layout.rating_layout;
    public static int ratePromptLayout = R.layout.rate_prompt_layout;
    public static int dialog_info = R.layout.dialog_info;
    public static int dialog_choice = R.layout.dialog_choice;
    public static int dialog_prompt = R.layout.dialog_prompt;
    public static int dialogPrompt = R.layout.dialog_prompt;
    public static int dialogMessage = R.layout.dialog_message;
    public static int W0 = R.layout.confirm_dialog;
    public static int activity_tabbed = R.layout.activity_tabbed;
    public static int G0 = R.layout.fragment_url_input;
    public static int item_history = R.layout.item_history;
    public static int fragment_result_list = R.layout.fragment_result_list;
    public static int galleryItem = R.layout.item_gallery;
    public static int activity_tips = R.layout.activity_tips;
    public static int guidePage = R.layout.item_guide_page;
    public static int activity_fb = R.layout.activity_fb;
    public static int loginPromptLayout = R.layout.dialog_login_prompt;
    public static int loginFbLayout = R.layout.dialog_login_fb;
    public static int customToast = R.layout.toast_custom;
}
