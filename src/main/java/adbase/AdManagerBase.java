package adbase;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

import ads.UrlAdItem;
import adsdk.AdLog;
import videoplayer.videodownloader.downloader.R;

/**
 * An ad placement of the app: its list of ads (built by the subclass) is loaded in order until one
 * fills; the loaded ad is attached to the container a screen gives. Each change of state is told to
 * the subclass (onAdLoaded, onAdShown) and posted (notifyStateChanged).
 */
public abstract class AdManagerBase {
    protected String tag = "";
    protected final ArrayList<UrlAdItem> adItems = new ArrayList<>();
    private UrlAdItem loadedItem;
    private boolean loading;
    private boolean failed;
    private boolean skipped;

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** A skipped placement loads and shows nothing (e.g. for the paid version). */
    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    protected abstract void buildAdItems(Context ctx);

    public abstract void onAdShown(Context ctx);

    public abstract void notifyStateChanged();

    public abstract void onAdLoaded(Context ctx, boolean succeeded);

    public boolean isReady() {
        return loadedItem != null;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isLoading() {
        return loading;
    }

    public synchronized void load(Activity activity) {
        if (activity == null || skipped || loading || loadedItem != null) {
            return;
        }
        Context ctx = activity.getApplicationContext();
        buildAdItems(ctx);
        failed = false;
        if (adItems.isEmpty()) {
            AdLog.log(ctx, tag + " no ad items");
            fail(ctx);
            return;
        }
        loading = true;
        loadItem(ctx, 0);
    }

    private void loadItem(final Context ctx, final int index) {
        adItems.get(index).load(ctx, new UrlAdItem.LoadListener() {
            @Override
            public void onLoaded(UrlAdItem item) {
                loading = false;
                loadedItem = item;
                onAdLoaded(ctx, true);
                notifyStateChanged();
            }

            @Override
            public void onFailed(UrlAdItem item) {
                if (index + 1 < adItems.size()) {
                    loadItem(ctx, index + 1);
                } else {
                    loading = false;
                    fail(ctx);
                }
            }
        });
    }

    private void fail(Context ctx) {
        failed = true;
        onAdLoaded(ctx, false);
        notifyStateChanged();
    }

    /** Attaches the loaded ad to the container; with none loaded, starts a load and returns false. */
    public boolean attach(Activity activity, ViewGroup container) {
        if (skipped || activity == null || container == null) {
            return false;
        }
        if (loadedItem != null && loadedItem.show(activity, container)) {
            onAdShown(activity);
            return true;
        }
        load(activity);
        return false;
    }

    /** Attaches the loaded ad to the screen's ad container. */
    public void show(Activity activity) {
        if (activity != null) {
            attach(activity, activity.findViewById(R.id.ad_container));
        }
    }
}
