/*
 * A single shared banner ad manager. init marks it started and loads the ad; isAttached hands a
 * container and listener to the base class's attach. Each state change the base class reports
 * posts a HideAnchorEvent on the EventBus. reset clears only the started flag and touches nothing
 * else.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import adbase.BannerManagerBase;
import adbase.BannerViewBase;
import app.download.util.AppSettings;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.settings2.RequestConfig;
import listeners.AdListener2;
import message.HideAnchorEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * The banner placement of the download-started dialog (RecordDialogHelper): loaded when the dialog goes, attached into the
 * dialog's ad container once it has loaded; its result tells the dialog to hide its placeholder (HideAnchorEvent).
 */
public class BannerManager extends BannerManagerBase {
    public static final BannerManager instance = new BannerManager();
    public boolean initialized;

    private BannerManager() {
        setTag(CipherStrings.decrypt("", ""));
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.adItemBanner;
    }

    @Override
    public void createAdItem() {
        adItem = new BannerViewBase() {
            @Override
            protected String getLabel() {
                return CipherStrings.decrypt("", "");
            }

            @Override
            protected String getAdUnitId(Context context) {
                // The ad unit id is looked up in RequestConfig on each request, by a mode flag
                // that is the negation of the rating-prompt setting.
                return RequestConfig.getStringForMode(context, !AppSettings.getInstance(context).isRatingPrompt());
            }
        };
    }

    @Override
    public void notifyStateChanged() {
        // The event carries no state, so listeners learn that something changed but not what.
        EventBus.getDefault().post(new HideAnchorEvent());
    }

    public void reset() {
        initialized = false;
    }

    public void init(Activity activity) {
        // The flag is set before load runs, so it reads true even if that load later fails.
        initialized = true;
        load(activity);
    }

    public boolean isAttached(Activity activity, ViewGroup container, AdListener2 listener) {
        return attach(activity, container, listener);
    }
}
