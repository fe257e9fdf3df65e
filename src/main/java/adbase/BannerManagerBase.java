/*
 * Loads one banner ad per placement and lets screens attach it. load starts the SDK load once;
 * later callers are told at once if the banner is ready, or are queued until the running load
 * ends. attach inflates the subclass's layout into the container when ready; otherwise it starts
 * or joins a load with its listener. Each finished load clears the loading flag, tells its
 * listeners and calls notifyStateChanged.
 */
package adbase;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ads.UrlAdItem;
import listeners.AdListener2;
import videoplayer.videodownloader.downloader.R;

/**
 * A banner placement: one banner ad (created by the subclass) loaded on demand and attached to the
 * container a screen gives, in the subclass's layout; the screen's listener hears the load's result.
 */
public abstract class BannerManagerBase {
    protected String tag = "";
    protected BannerViewBase adItem;
    private boolean loading;
    private boolean ready;
    /**
     * Listeners from calls made while a load runs; the list is emptied when that load ends.
     */
    private final List<AdListener2> waitingListeners = new ArrayList<>();

    public void setTag(String tag) {
        this.tag = tag;
    }

    public abstract int getLayoutId();

    public abstract void createAdItem();

    public abstract void notifyStateChanged();

    public boolean isReady() {
        return ready;
    }

    public void load(Activity activity) {
        load(activity, null);
    }

    private void load(Activity activity, final AdListener2 listener) {
        if (activity == null) {
            return;
        }
        // Only one load runs at a time, and a ready banner is never loaded again.
        if (loading || ready) {
            if (ready && listener != null) {
                listener.onAdLoaded(true);
            } else if (loading && listener != null) {
                waitingListeners.add(listener);
            }
            return;
        }
        // The subclass creates the item on the first load; after a failed load the same item is
        // kept for the retry.
        if (adItem == null) {
            createAdItem();
        }
        loading = true;
        adItem.load(activity, new UrlAdItem.LoadListener() {
            @Override
            public void onLoaded(UrlAdItem item) {
                loading = false;
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(true);
                }
                notifyWaiting(true);
                notifyStateChanged();
            }

            @Override
            public void onFailed(UrlAdItem item) {
                // ready stays false, so the next load or attach starts a new load.
                loading = false;
                if (listener != null) {
                    listener.onAdLoaded(false);
                }
                notifyWaiting(false);
                notifyStateChanged();
            }
        });
    }

    private void notifyWaiting(boolean loaded) {
        // The list is copied and cleared before the calls, so the loop never walks a list that a
        // callback changes.
        List<AdListener2> waiting = new ArrayList<>(waitingListeners);
        waitingListeners.clear();
        for (AdListener2 l : waiting) {
            l.onAdLoaded(loaded);
        }
    }

    /** Attaches the banner to the container once it has loaded; returns whether it is shown now. */
    public boolean attach(final Activity activity, final ViewGroup container, final AdListener2 listener) {
        if (activity == null || container == null) {
            return false;
        }
        // The banner's layout replaces whatever the container held.
        if (ready) {
            container.removeAllViews();
            LayoutInflater.from(activity).inflate(getLayoutId(), container, true);
            if (listener != null) {
                listener.onAdOpened();
            }
            return true;
        }
        load(activity, listener);
        return false;
    }

    /** Attaches the banner to the screen's ad container. */
    public void show(Activity activity) {
        if (activity != null) {
            attach(activity, activity.findViewById(R.id.ad_container), null);
        }
    }
}
