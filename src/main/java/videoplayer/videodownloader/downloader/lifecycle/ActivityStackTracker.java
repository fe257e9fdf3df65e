/*
 * Tracks every live activity through the platform lifecycle callbacks and reacts to a few of them.
 * Creation pushes an activity on a stack and destruction removes it, so the top of the stack is
 * the newest activity not yet destroyed. A fresh creation starts AnalyticsPlugin once per process.
 * Pauses save MainActivity tab state and, once MainActivity has paused, the paused activity's
 * class name. When MainActivity resumes over a non-ad activity, the tracker sets
 * trigger.AdTrigger.state, which RateMainLife reads and clears.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import app.analytics.AnalyticsPlugin;
import di.DownloadInfoFactory;
import app.ids.CipherStrings;
import app.main.BrowserActivity;
import app.util2.DiagnosticLogger;
import app.util2.SettingsStore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTBaseActivity;
import com.google.android.gms.ads.AdActivity;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.vungle.ads.internal.ui.VungleActivity;

import java.util.Stack;

import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.activity.NativeOpenAdActivity;
import videoplayer.videodownloader.downloader.app.DownloaderApp;
import videoplayer.videodownloader.downloader.old.activity.WebsiteHelpActivity;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;
import videoplayer.videodownloader.downloader.view.HomeWebFragment;

public class ActivityStackTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds activities in creation order. Stack.remove matches by equals, which for activities is
     * identity, so an activity destroyed out of order is taken from the middle.
     */
    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * Guards loadStartupAd so the initialization runs at most once, since the singleton lives as
     * long as the process.
     */
    boolean startupAdLoaded=false;
    /**
     * Set when MainActivity pauses and cleared when SplashActivity resumes; while it is set, every
     * pause records the paused activity's class name.
     */
    private boolean mainActive=false;

    public static ActivityStackTracker getInstance() {
        return InstanceHolder.instance;
    }
    private ActivityStackTracker() {
    }
    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }
    /**
     * The flag is set before initialize runs, so neither a later created activity nor a call that
     * throws can start it again.
     */
    public void loadStartupAd(){
        if(!startupAdLoaded){
            startupAdLoaded=true;
            AnalyticsPlugin.instance.initialize(DownloaderApp.getInstance(), false, DownloadInfoFactory.defaultItems
                    ,DownloadInfoFactory.defaultFactory.create());
        }
    }

    public void popActivity(Activity activity) {
        if (activity != null)
            activityStack.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.e(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")
                +activity.getClass().getSimpleName());
        // A null bundle means a fresh creation rather than a restore from saved state, so restored
        // activities never start the initialization.
        if(bundle==null) loadStartupAd();
        pushActivity(activity);
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        popActivity(activity);
        Log.e(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")
               +activity.getClass().getSimpleName());
    }
    @Override
    public void onActivityPaused(Activity activity) {
        com.adjust.sdk.Adjust.onPause();
        if(activity instanceof MainActivity){
            mainActive=true;
            BrowserActivity mainActivity=(MainActivity)activity;
            // With one tab open on the page whose URL equals the decrypted constant, -1 is stored.
            // Otherwise -1 is stored only when the current tab fragment exists and is ready; if
            // not, the current tab index is stored.
            if(mainActivity.getTabManager().tabCount()==1
                    && mainActivity.getCurrentPageUrl().equals(CipherStrings.decrypt("", "")))
                SettingsStore.getInstance(activity).setThemeIndex(-1);
            else {
                HomeWebFragment fragment=mainActivity.getTabManager().getCurrentTab();
                if(fragment!=null && fragment.isReady())
                    SettingsStore.getInstance(activity).setThemeIndex(-1);
                else
                    SettingsStore.getInstance(activity).setThemeIndex(mainActivity.getTabManager().currentTabIndex());
            }
            SettingsStore.getInstance(activity).saveSettings(activity);
        }
        // This also runs for MainActivity itself, because mainActive was just set above. The class
        // name is stored and saved separately from the tab state.
        if(mainActive){
            String className=activity.getClass().getSimpleName();
            SettingsStore.getInstance(activity).setHomepageUrl(className);
            SettingsStore.getInstance(activity).saveSettings(activity);
            DiagnosticLogger.log(activity,CipherStrings.decrypt("", "")+className);
        }
    }
    @Override
    public void onActivityResumed(Activity activity) {
        com.adjust.sdk.Adjust.onResume();
        if(activity instanceof MainActivity){
            // When returning from another activity, the platform resumes MainActivity before the
            // leaving activity is destroyed, so that activity is still the top here. The stack is
            // not empty, because onActivityCreated pushed MainActivity.
            Activity stackActive= activityStack.lastElement();
            // Only a return from an activity outside this list arms the trigger. Returning from
            // the help screen, an ad screen or NativeOpenAdActivity leaves the state unchanged.
            if(!(stackActive instanceof MainActivity)
                && !(stackActive instanceof WebsiteHelpActivity)
                && !(stackActive instanceof AdActivity)
                && !(stackActive instanceof AppLovinFullscreenActivity)
                && !(stackActive instanceof VungleActivity)
                && !(stackActive instanceof TTBaseActivity)
                && !(stackActive instanceof InMobiAdActivity)
                && !(stackActive instanceof com.yandex.mobile.ads.common.AdActivity)
                && !(stackActive instanceof NativeOpenAdActivity)
            ){
                DiagnosticLogger.log(activity,CipherStrings.decrypt("", "")+stackActive.getClass().getSimpleName());
                trigger.AdTrigger.state=9;//trig rate
            }
        }
        else if(activity instanceof SplashActivity){
            // A resumed splash screen ends the period in which onActivityPaused records class
            // names.
            mainActive=false;

        }
    }
    @Override
    public void onActivityStarted(Activity activity) {
        Log.e(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")
                +activity.getClass().getSimpleName());
    }
    @Override
    public void onActivityStopped(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * Holds the single instance, created when getInstance first loads this class; JVM class
     * initialization runs that creation once.
     */
    private static final class InstanceHolder {
        static final ActivityStackTracker instance = new ActivityStackTracker();
    }
}
