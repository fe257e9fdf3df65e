/*
 * Singleton banner manager built on BannerManagerBase with the LayoutIds.adItemBanner layout.
 * createAdItem makes one BannerViewBase whose unit id comes from RequestConfig.getStringForMode,
 * keyed by the negated ratingPrompt flag in AppSettings. attach wraps the caller's listener so
 * that a successful load first sets and saves that flag, then forwards each callback.
 * NativeAdManager uses the same flag, mode lookup and event code 7, so a success in either
 * switches both to the other mode.
 */
package app.ads;

import app.ids.CipherStrings;
import app.ids.LayoutIds;

import android.app.Activity;
import android.view.ViewGroup;

import events.SelectionChangedEvent;

import app.download.util.AppSettings;
import app.settings2.RequestConfig;
import adbase.BannerManagerBase;
import adbase.BannerViewBase;
import listeners.AdListener2;
import org.greenrobot.eventbus.EventBus;

public class BannerAdController extends BannerManagerBase {

    private BannerAdController() {
        setTag(CipherStrings.decrypt("", ""));
    }

    private static final class InstanceHolder {
        static final BannerAdController INSTANCE = new BannerAdController();
    }

    public static synchronized BannerAdController getInstance() {
        return BannerAdController.InstanceHolder.INSTANCE;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.adItemBanner;
    }


    @Override
    public void createAdItem() {
        // Each call replaces adItem with a new instance; the unit id is read when the base class
        // asks for it, not at creation.
        adItem = new BannerViewBase() {
            @Override
            protected String getLabel() {
                return CipherStrings.decrypt("", "");
            }

            @Override
            protected String getAdUnitId(android.content.Context context) {
                return RequestConfig.getStringForMode(context, !AppSettings.getInstance(context).isRatingPrompt());
            }
        };
    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(7));
    }

    /**
     * AdManagerFacade's banner entry point; with a null listener, only the flag update runs on
     * load.
     */
    public boolean loadBanner(Activity activity, ViewGroup container) {
        return attach(activity, container, null);
    }

    @Override
    public boolean attach(final Activity activity, ViewGroup container, final AdListener2 listener) {
        // The wrapper is passed even when listener is null, so every attach can update the flag.
        return super.attach(activity, container, new AdListener2() {
            @Override
            public void onAdLoaded(boolean succeeded) {
                // The flag is saved before the caller's listener runs, so the listener sees the
                // updated setting.
                if (succeeded) {
                    AppSettings.getInstance(activity).setRatingPrompt(true);
                    AppSettings.getInstance(activity).save(activity);
                }
                // The null checks let callers pass no listener at all.
                if (listener != null) {
                    listener.onAdLoaded(succeeded);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
