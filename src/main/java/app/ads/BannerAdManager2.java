/*
 * Singleton native ad manager with one NativeBannerAd that uses LayoutIds.adItemDefault and the
 * unit id from RequestConfig.getPrimaryUrl. The first successful load sets and saves the
 * adsEnabled flag in AppSettings. From then on, load and attach both log and return early, so this
 * manager serves only until its first success. Events go out as SelectionChangedEvent(12).
 */
package app.ads;

import app.ids.CipherStrings;
import app.ids.LayoutIds;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import ads.NativeBannerAd;

import events.SelectionChangedEvent;

import app.download.util.AppSettings;
import app.settings2.RequestConfig;
import adbase.AdManagerBase;
import org.greenrobot.eventbus.EventBus;

public class BannerAdManager2 extends AdManagerBase {

    private BannerAdManager2() {
        setTag(CipherStrings.decrypt("", ""));
    }

    public static synchronized BannerAdManager2 getInstance() {
        return BannerAdManager2.InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final BannerAdManager2 INSTANCE = new BannerAdManager2();
    }

    @Override
    protected void buildAdItems(Context ctx) {
        adItems.clear();
        NativeBannerAd adItem = new NativeBannerAd(LayoutIds.adItemDefault) {
            @Override
            protected String getLabel() {
                return CipherStrings.decrypt("", "");
            }

            @Override
            protected String getAdUnitId(Context context) {
                return RequestConfig.getPrimaryUrl(context);
            }
        };
        adItems.add(adItem);
    }

    @Override
    public void onAdShown(Context ctx) {

    }

    @Override
    public synchronized void load(Activity activity) {
        // The check runs before super.load, so no request starts once the flag is set.
        if (AppSettings.getInstance(activity).isAdsEnabled()) {
            Log.e(CipherStrings.decrypt("", ""), tag + CipherStrings.decrypt("", "") );
            return;
        }
        super.load(activity);
    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(12));
    }

    @Override
    public void onAdLoaded(Context ctx, boolean succeeded) {
        // Only success sets the flag, so failed loads leave later loads allowed.
        if (succeeded) {
            AppSettings.getInstance(ctx).setAdsEnabled(true);
            AppSettings.getInstance(ctx).save(ctx);
        }
    }

    @Override
    public boolean attach(Activity activity, ViewGroup container) {
        // Returns false without touching the container, so callers see that no ad was attached.
        if (AppSettings.getInstance(activity).isAdsEnabled()) {
            Log.e(CipherStrings.decrypt("", ""), tag + CipherStrings.decrypt("", ""));
            return false;
        }
        return super.attach(activity, container);
    }
}
