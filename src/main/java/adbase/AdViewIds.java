package adbase;

import videoplayer.videodownloader.downloader.R;

/** The views of a native ad layout that the ad's assets are bound to. */
public class AdViewIds {
    public static int title = R.id.ad_title;
    public static int body = R.id.ad_body;
    public static int icon = R.id.ad_icon;
    public static int media = R.id.ad_media;
    public static int options = R.id.ad_options;
    public static int callToAction = R.id.ad_call_to_action;
    public static int advertiser = R.id.ad_advertiser;
}
