/*
 * Singleton manager that builds one UrlAdItem per non-empty URL in RequestConfig.getFallbackMap,
 * keeping the map's order. load and attach both stop on screens whose height is at most
 * RemoteConfig.getIntB. load also stops in landscape, but attach does not check orientation. No
 * constructor sets a tag here, and onAdShown and onAdLoaded are empty, so it stores no settings.
 * It reports state as SelectionChangedEvent(8).
 */
package app.ads;

import app.ids.CipherStrings;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

import events.SelectionChangedEvent;

import app.util2.RemoteConfig;
import app.util2.GeneralUtils;
import app.db.MediaFileUtils;
import app.settings2.RequestConfig;
import adbase.AdManagerBase;
import ads.UrlAdItem;
import org.greenrobot.eventbus.EventBus;

public class CollapsibleAdManager  extends AdManagerBase {

    private static final class InstanceHolder {
        static final CollapsibleAdManager INSTANCE = new CollapsibleAdManager();
    }

    public static synchronized CollapsibleAdManager getInstance() {
        return CollapsibleAdManager.InstanceHolder.INSTANCE;
    }

    @Override
    protected void buildAdItems(Context ctx) {
        adItems.clear();
        LinkedHashMap<String, String> map = RequestConfig.getFallbackMap(ctx);
        if (!map.isEmpty()) {
            // The logged count is taken before empty values are filtered out, so it can exceed the
            // number of items added.
            MediaFileUtils.logError( CipherStrings.decrypt("", "") + map.size());
            for (final String url : map.values()) {
                if (!TextUtils.isEmpty(url)) {
                    UrlAdItem ad = new UrlAdItem() {
                        @Override
                        protected String getLabel() {
                            return CipherStrings.decrypt("", "");
                        }

                        @Override
                        protected String getAdUnitId(Context context) {
                            return url;
                        }
                    };
                    adItems.add(ad);
                }
            }
        }
    }

    @Override
    public void onAdShown(Context ctx) {

    }

    @Override
    public synchronized void load(final Activity activity) {
        int height = GeneralUtils.getScreenHeight(activity);
        // The threshold is inclusive: if getIntB returns 800, a height of 800 returns early and
        // 801 continues.
        if (height <= RemoteConfig.getIntB(activity)) {
            return;
        }
        // Landscape is checked only when loading.
        if (activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        super.load(activity);
    }

    @Override
    public boolean attach(Activity activity, ViewGroup container) {
        int height = GeneralUtils.getScreenHeight(activity);
        // Only the height is checked here, so an ad loaded in portrait can still be attached after
        // a rotation.
        if (height <= RemoteConfig.getIntB(activity)) {
            return false;
        }
        return super.attach(activity, container);
    }

    @Override
    public void notifyStateChanged() {
        EventBus.getDefault().post(new SelectionChangedEvent(8));
    }

    @Override
    public void onAdLoaded(Context ctx, boolean succeeded) {

    }
}
