/*
 * Singleton native ad manager with one NativeBannerAd whose unit id comes from
 * RequestConfig.getFallbackUrl. The layout depends on the privacyMode flag in SettingsStore:
 * adItemDefault until an ad has been shown, then adItemAlternate, because onAdShown sets and saves
 * that flag. It reports state as SelectionChangedEvent(9).
 */
package app.ads;

import app.ids.CipherStrings;
import app.ids.LayoutIds;

import android.content.Context;

import ads.NativeBannerAd;

import events.SelectionChangedEvent;

import app.settings2.RequestConfig;
import app.util2.SettingsStore;
import adbase.AdManagerBase;
import org.greenrobot.eventbus.EventBus;

public class InterstitialAdManager extends AdManagerBase {

    private InterstitialAdManager() {
        setTag(CipherStrings.decrypt("", ""));
    }

    private static final class InstanceHolder {
        static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

    public static synchronized InterstitialAdManager getInstance() {
        return InterstitialAdManager.InstanceHolder.INSTANCE;
    }

    @Override
    protected void buildAdItems(Context ctx) {
        adItems.clear();
        int layout = LayoutIds.adItemDefault;
        // The flag is read at each build, so a layout change after a show takes effect at the next
        // buildAdItems.
        if (SettingsStore.getInstance(ctx).getPrivacyMode()) {
            layout = LayoutIds.adItemAlternate;
        }
        NativeBannerAd adItem = new NativeBannerAd(layout) {
            @Override
            protected String getLabel() {
                return CipherStrings.decrypt("", "");
            }

            @Override
            protected String getAdUnitId(Context context) {
                return RequestConfig.getFallbackUrl(context);
            }
        };
        adItems.add(adItem);
    }

    @Override
    public void onAdShown(Context ctx) {
        // Saving right after setting makes the layout switch persist past this session.
        SettingsStore.getInstance(ctx).setPrivacyMode(true);
        SettingsStore.getInstance(ctx).saveSettings(ctx);
    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(9));
    }

    @Override
    public void onAdLoaded(Context ctx, boolean succeeded) {

    }
}
