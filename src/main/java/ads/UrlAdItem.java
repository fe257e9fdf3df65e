package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import adsdk.AdLog;

/**
 * One ad of an ad manager's list: its label, its ad unit id, and the layout its ad is shown in. It
 * loads through the ad SDK and tells the manager whether it filled.
 */
public abstract class UrlAdItem {
    private final int layoutId;
    private boolean loaded;

    public UrlAdItem() {
        this(0);
    }

    protected UrlAdItem(int layoutId) {
        this.layoutId = layoutId;
    }

    protected abstract String getLabel();

    protected abstract String getAdUnitId(Context context);

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Context context, final LoadListener listener) {
        final Context ctx = context.getApplicationContext();
        loaded = false;
        new AdLoader.Builder(ctx, getAdUnitId(ctx)).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdLog.log(ctx, getLabel() + " onAdLoaded");
                loaded = true;
                listener.onLoaded(UrlAdItem.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdLog.log(ctx, getLabel() + " onAdFailedToLoad " + error.getCode() + " " + error.getMessage());
                listener.onFailed(UrlAdItem.this);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /** Puts the loaded ad's view into the container. */
    public boolean show(Context context, ViewGroup container) {
        if (!loaded || container == null) {
            return false;
        }
        container.removeAllViews();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, container, true);
        }
        return true;
    }

    public interface LoadListener {
        void onLoaded(UrlAdItem item);

        void onFailed(UrlAdItem item);
    }
}
