package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's drawable resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class DrawableIds {
    public static int adContainerBackground = R.drawable.ad_container_background;
    public static int icFileType2 = R.drawable.file_type_image;
    public static int icFileType3 = R.drawable.file_type_video;
    public static int icFileType4 = R.drawable.file_type_audio;
    public static int icFileType6 = R.drawable.file_type_app;
    public static int icFileType7 = R.drawable.file_type_document;
    public static int icFileTypeOther = R.drawable.file_type_other;
    public static int iconType2 = R.drawable.file_type_image;
    public static int iconType3 = R.drawable.file_type_video;
    public static int iconType4 = R.drawable.file_type_audio;
    public static int iconType6 = R.drawable.file_type_app;
    public static int iconType7 = R.drawable.file_type_document;
    public static int iconTypeDefault = R.drawable.file_type_other;
    public static int levelTwoIcon = R.drawable.file_type_image;
    public static int levelTwoIconLegacy = R.drawable.file_type_image;
    public static int levelThreeIcon = R.drawable.file_type_video;
    public static int levelThreeIconLegacy = R.drawable.file_type_video;
    public static int levelFourIcon = R.drawable.file_type_audio;
    public static int levelFourIconLegacy = R.drawable.file_type_audio;
    public static int levelSixIcon = R.drawable.file_type_app;
    public static int levelSixIconLegacy = R.drawable.file_type_app;
    public static int levelSevenIcon = R.drawable.file_type_document;
    public static int levelSevenIconLegacy = R.drawable.file_type_document;
    public static int otherLevelIcon = R.drawable.file_type_other;
    public static int otherLevelIconLegacy = R.drawable.file_type_other;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int dialogBackground = R.drawable.dialog_background;
    public static int bgAdContainer = R.drawable.bg_ad_container;
    public static int bg_ad_container = R.drawable.bg_ad_container;
    public static int icPromptActionFirst = R.drawable.ic_prompt_action_first;
    public static int icPromptActionShared = R.drawable.ic_prompt_action_shared;
    public static int icPromptActionThird = R.drawable.ic_prompt_action_third;
    public static int icPromptFirst = R.drawable.ic_prompt_first;
    public static int icPromptShared = R.drawable.ic_prompt_shared;
    public static int icPromptThird = R.drawable.ic_prompt_third;
    public static int ic_battery = R.drawable.ic_battery;
    public static int ic_notifications = R.drawable.ic_notifications;
    public static int noticeIcon = R.drawable.notice_icon;
    public static int promptIcon = R.drawable.prompt_icon;
    public static int guideLeft = R.drawable.hint_first;
    public static int guideCenter = R.drawable.hint_second;
    public static int guideRight = R.drawable.hint_third;
    public static int CARD_BACKGROUND = R.drawable.card_background;
    public static int ITEM_ICON = R.drawable.item_icon;
    public static int PLACEHOLDER_IMAGE = R.drawable.placeholder_image;
    public static int SLOT_INTERSTITIAL = R.drawable.slot_interstitial;
    public static int SLOT_REWARD = R.drawable.slot_reward;
    public static int SLOT_EXIT = R.drawable.slot_exit;
    public static int SLOT_BANNER = R.drawable.slot_banner;
    public static int SLOT_SPLASH = R.drawable.slot_splash;
    public static int SLOT_FEED = R.drawable.slot_feed;
    public static int SLOT_NATIVE = R.drawable.slot_native;
    public static int tab_placeholder = R.drawable.tab_placeholder;
    public static int ic_permission_storage = R.drawable.ic_permission_storage;
    public static int ic_status_paused = R.drawable.ic_status_paused;
    public static int ic_status_failed = R.drawable.ic_status_failed;
    public static int ic_status_completed = R.drawable.ic_status_completed;
    public static int ic_status_waiting = R.drawable.ic_status_waiting;
    public static int ic_status_queued = R.drawable.ic_status_queued;
    public static int ic_status_downloading = R.drawable.ic_status_downloading;
    public static int ic_list_mode = R.drawable.ic_list_mode;
    public static int bg_button_enabled = R.drawable.bg_button_enabled;
    public static int bg_button_disabled = R.drawable.bg_button_disabled;
    public static int I1 = R.drawable.bookmark_icon;
    public static int ic_expand_desc = R.drawable.ic_expand_desc;
    public static int ic_fold_desc = R.drawable.ic_fold_desc;
}
