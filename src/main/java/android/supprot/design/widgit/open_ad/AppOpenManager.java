package android.supprot.design.widgit.open_ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.d_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Tracks the activity in front through the activity lifecycle callbacks and, when the whole app comes
 * back to the foreground, shows the app-open ad over it ({@link #showAd}), unless the application
 * refuses that activity or a flow asked to skip this return.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /** App-open ads are on for this process. */
    public static boolean enabled = false;
    /** The app came in from a link that its own flow answers: the next return shows no ad. */
    public static boolean openedFromLink = false;
    /** The app came in from an external intent whose flow shows its own ad: the next return shows none. */
    public static boolean fromExternal = false;
    /** Set before returning from a screen of the app's own flow (picker, opened file): no ad then. */
    public static boolean skipNextShow = false;
    public static boolean skipNextAd = false;

    protected final d_2 application;
    protected final Context context;
    public Activity currentActivity;

    public AppOpenManager(d_2 application) {
        this.application = application;
        this.context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onActivityCreated(Activity activity) {
        currentActivity = activity;
    }

    /** Shows the app-open ad; the ad SDK is a stand-in that never fills, so there is no ad to show. */
    public void showAd(Activity activity) {
    }

    public void onShow(LifecycleOwner source) {
        boolean skip = skipNextShow || skipNextAd || openedFromLink || fromExternal;
        skipNextShow = false;
        skipNextAd = false;
        openedFromLink = false;
        fromExternal = false;
        if (enabled && !skip && application.j(currentActivity)) {
            showAd(currentActivity);
        }
    }

    public void onHide(LifecycleOwner source) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        onShow(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        onHide(owner);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
