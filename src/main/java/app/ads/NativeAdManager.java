/*
 * Singleton native ad manager with one NativeBannerAd laid out with LayoutIds.adItemNative;
 * AdManagerFacade uses it when MediaRecordHelper.isAvailable is true. Its unit-id lookup and
 * success handling match BannerAdController. Both read and set the ratingPrompt flag in
 * AppSettings and post SelectionChangedEvent(7), so a success in either makes both request the
 * other mode.
 */
package app.ads;

import app.ids.CipherStrings;
import app.ids.LayoutIds;

import android.content.Context;

import ads.NativeBannerAd;

import events.SelectionChangedEvent;

import app.download.util.AppSettings;
import app.settings2.RequestConfig;
import adbase.AdManagerBase;
import org.greenrobot.eventbus.EventBus;

public class NativeAdManager extends AdManagerBase {

    private NativeAdManager() {
        setTag(CipherStrings.decrypt("", ""));
    }

    private static final class InstanceHolder {
        static final NativeAdManager INSTANCE = new NativeAdManager();
    }

    public static synchronized NativeAdManager getInstance() {
        return NativeAdManager.InstanceHolder.INSTANCE;
    }

    @Override
    protected void buildAdItems(Context ctx) {
        adItems.clear();
        NativeBannerAd adItem = new NativeBannerAd(LayoutIds.adItemNative) {
            @Override
            protected String getLabel() {
                return CipherStrings.decrypt("", "");
            }

            @Override
            protected String getAdUnitId(Context context) {
                // The mode is true until a native or banner load has succeeded, then false.
                return RequestConfig.getStringForMode(context, !AppSettings.getInstance(context).isRatingPrompt());
            }
        };
        adItems.add(adItem);
    }

    @Override
    public void onAdShown(Context ctx) {

    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(7));
    }

    @Override
    public void onAdLoaded(Context ctx, boolean succeeded) {
        // Setting this shared flag also changes the unit id that BannerAdController requests next.
        if (succeeded) {
            AppSettings.getInstance(ctx).setRatingPrompt(true);
            AppSettings.getInstance(ctx).save(ctx);
        }
    }
}
