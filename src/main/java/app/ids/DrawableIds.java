package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's drawable resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class DrawableIds {
    public static int adContainerBackground = R.drawable.ad_container_background;
    public static int icFileType2 = R.drawable.file_type_video;
    public static int icFileType3 = R.drawable.file_type_audio;
    public static int icFileType4 = R.drawable.file_type_image;
    public static int icFileType6 = R.drawable.file_type_document;
    public static int icFileType7 = R.drawable.file_type_archive;
    public static int icFileTypeOther = R.drawable.file_type_other;
    public static int iconType2 = R.drawable.file_type_video;
    public static int iconType3 = R.drawable.file_type_audio;
    public static int iconType4 = R.drawable.file_type_image;
    public static int iconType6 = R.drawable.file_type_document;
    public static int iconType7 = R.drawable.file_type_archive;
    public static int iconTypeDefault = R.drawable.file_type_other;
    public static int levelTwoIcon = R.drawable.file_type_video;
    public static int levelTwoIconLegacy = R.drawable.file_type_video;
    public static int levelThreeIcon = R.drawable.file_type_audio;
    public static int levelThreeIconLegacy = R.drawable.file_type_audio;
    public static int levelFourIcon = R.drawable.file_type_image;
    public static int levelFourIconLegacy = R.drawable.file_type_image;
    public static int levelSixIcon = R.drawable.file_type_document;
    public static int levelSixIconLegacy = R.drawable.file_type_document;
    public static int levelSevenIcon = R.drawable.file_type_archive;
    public static int levelSevenIconLegacy = R.drawable.file_type_archive;
    public static int otherLevelIcon = R.drawable.file_type_other;
    public static int otherLevelIconLegacy = R.drawable.file_type_other;
    public static int notificationIcon = R.drawable.notification_icon;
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
    public static int B1 = R.drawable.ic_back_arrow;
    public static int w = R.drawable.passcode_dot_filled;
    public static int v = R.drawable.passcode_dot_empty;
    public static int ic_back = R.drawable.ic_back_arrow;
    public static int selectAllIcon = R.drawable.ic_select_all;
    public static int y1 = R.drawable.file_type_video;
    public static int w1 = R.drawable.file_type_image;
    public static int u1 = R.drawable.file_type_audio;
    public static int z1 = R.drawable.file_type_archive;
    public static int v1 = R.drawable.file_type_document;
    public static int x1 = R.drawable.file_type_other;
}
