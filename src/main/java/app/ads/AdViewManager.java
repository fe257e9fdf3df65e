/*
 * Singleton native ad manager with a single NativeBannerAd item laid out with
 * LayoutIds.adItemView. Its ad unit id comes from RequestConfig.getUrlForMode, and the mode
 * depends on the feedbackShown flag in AppSettings. A successful load sets and saves that flag, so
 * later builds request the other mode. State changes go out on EventBus as
 * SelectionChangedEvent(10).
 */
package app.ads;

import app.ids.DrawableIds;
import app.ids.CipherStrings;
import app.ids.LayoutIds;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import ads.NativeBannerAd;

import events.SelectionChangedEvent;

import app.download.util.AppSettings;
import app.download.support.MediaRecordHelper;
import app.settings2.RequestConfig;
import adbase.AdManagerBase;
import org.greenrobot.eventbus.EventBus;

public class AdViewManager extends AdManagerBase {

    private AdViewManager() {
        setTag(CipherStrings.decrypt("", ""));
    }

    private static final class InstanceHolder {
        static final AdViewManager INSTANCE = new AdViewManager();
    }

    public static synchronized AdViewManager getInstance() {
        return AdViewManager.InstanceHolder.INSTANCE;
    }

    @Override
    public boolean attach(Activity activity, ViewGroup container) {
        // The background is applied only when both conditions hold, but the base attach runs in
        // every case, including a null container.
        if (MediaRecordHelper.isAvailable(activity) && container != null) {
            container.setBackgroundResource(DrawableIds.adContainerBackground);
        }
        return super.attach(activity, container);
    }

    @Override
    protected void buildAdItems(Context ctx) {
        // Clearing first keeps the list at exactly one item, however often it is rebuilt.
        adItems.clear();
        NativeBannerAd adItem = new NativeBannerAd(LayoutIds.adItemView) {
            @Override
            protected String getLabel() {
                return CipherStrings.decrypt("", "");
            }

            @Override
            protected String getAdUnitId(Context context) {
                // The mode argument is negated: it is true until a load has succeeded once and
                // false afterwards.
                return RequestConfig.getUrlForMode(context, !AppSettings.getInstance(context).isFeedbackShown());
            }
        };
        adItems.add(adItem);
    }

    @Override
    public void onAdShown(Context ctx) {

    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(10));
    }

    @Override
    public void onAdLoaded(Context ctx, boolean succeeded) {
        // Failed loads leave the flag unchanged, so the next build requests the same mode again.
        if (succeeded) {
            AppSettings.getInstance(ctx).setFeedbackShown(true);
            AppSettings.getInstance(ctx).save(ctx);
        }
    }
}
