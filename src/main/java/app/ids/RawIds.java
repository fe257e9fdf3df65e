package app.ids;

import videoplayer.videodownloader.downloader.R;

/**
 * The app's raw resource ids under the names the code reads, each the value aapt gives in R.
 */
public final class RawIds {
    public static int helpStep1Animation = R.raw.help_step1;
    public static int helpStep2Animation = R.raw.help_step2;
    public static int helpStep3Animation = R.raw.help_step3;
    public static int primaryBlockList = R.raw.primary_block_list;
    public static int secondaryBlockList = R.raw.secondary_block_list;
    public static int updateAnimation = R.raw.update_animation;
}
