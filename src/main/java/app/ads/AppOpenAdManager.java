/*
 * Singleton manager that builds one NativeBannerAd per non-empty URL from a RequestConfig map,
 * keeping the map's order. The map's mode depends on the vibrateEnabled flag in AppSettings, which
 * a successful load turns on and saves. load skips the request when MediaRecordHelper.isAvailable
 * returns true for a non-null activity. onAdShown sets a shown flag that callers read and reset
 * through isShown and setShown.
 */
package app.ads;

import app.ids.CipherStrings;
import app.ids.LayoutIds;

import app.main.BrowserActivity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ads.NativeBannerAd;

import java.util.LinkedHashMap;

import events.SelectionChangedEvent;

import app.download.util.AppSettings;
import app.settings2.RequestConfig;
import app.download.support.MediaRecordHelper;
import adbase.AdManagerBase;
import org.greenrobot.eventbus.EventBus;

public class AppOpenAdManager extends AdManagerBase {
    /**
     * Only onAdShown sets this to true; only setShown can clear it.
     */
    private boolean shown = false;

    private AppOpenAdManager() {
        setTag(CipherStrings.decrypt("", ""));
    }

    private static final class InstanceHolder {
        static final AppOpenAdManager INSTANCE = new AppOpenAdManager();
    }

    public static synchronized AppOpenAdManager getInstance() {
        return AppOpenAdManager.InstanceHolder.INSTANCE;
    }

    @Override
    protected void buildAdItems(Context ctx) {
        adItems.clear();
        // A LinkedHashMap iterates in insertion order, so adItems follow the map's order; the keys
        // are not used.
        LinkedHashMap<String, String> map = RequestConfig.getMapForMode(ctx, !AppSettings.getInstance(ctx).isVibrateEnabled());
        if (!map.isEmpty()) {
            Log.e(CipherStrings.decrypt("", ""), tag + CipherStrings.decrypt("", "") + map.size());
            for (final String url : map.values()) {
                // Blank values are dropped, so a map with three values of which one is empty
                // yields two items.
                if (!TextUtils.isEmpty(url)) {
                    NativeBannerAd adItem = new NativeBannerAd(LayoutIds.adItemDefault) {
                        @Override
                        protected String getLabel() {
                            return CipherStrings.decrypt("", "");
                        }

                        @Override
                        protected String getAdUnitId(Context ctx) {
                            // Each anonymous item captures the final loop variable, so each item
                            // requests its own URL.
                            return url;
                        }
                    };
                    adItems.add(adItem);
                }
            }
        }
    }

    @Override
    public void onAdShown(Context ctx) {
        // The UI refresh is scheduled only for a BrowserActivity context, but shown is set for any
        // context.
        if (ctx instanceof BrowserActivity) {
            ((BrowserActivity) ctx).scheduleUiRefresh();
        }
        shown = true;
    }

    @Override
    public synchronized void load(Activity activity) {
        // When skipping, super.load is never reached; a null activity falls through to super.load.
        if (activity != null && MediaRecordHelper.isAvailable(activity)) {
            setSkipped(true);
        } else {
            super.load(activity);
        }
    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(13));
    }

    @Override
    public void onAdLoaded(Context ctx, boolean succeeded) {
        if (succeeded) {
            AppSettings.getInstance(ctx).setVibrateEnabled(true);
            AppSettings.getInstance(ctx).save(ctx);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
