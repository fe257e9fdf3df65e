/*
 * Sets up Firebase, the consent state and the other SDKs in a fixed order when the process starts.
 * Crashlytics collection follows ConsentManager.isRestricted once at start-up, while the tracking
 * condition rereads it on every check. Clipboard link monitoring and the app-open manager start
 * only in the main process, so appOpenManager stays null in any other process of the app. onLink
 * is registered as the monitor's listener but ignores each link it receives.
 */
package videoplayer.videodownloader.downloader;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import link.tools.clip.listener.OnLinkListener;
import link.tools.clip.monitor.LinkMonitor;
import link.tools.common.setup.CommonInitializer;
import sdk.ads.consent.ConsentManager;
import sdk.ads.consent.callback.ConsentCallbacks;
import sdk.ads.track.TrackingSwitch;
import videoplayer.videodownloader.downloader.module.AppInitializer;
import videoplayer.videodownloader.downloader.utils.AppUtils;

public class PlayerApp extends Application implements OnLinkListener {
    public static AppOpenManager appOpenManager;

    private void initConsent() {
        ConsentManager.init(this, new ConsentCallbacks.ResultListener() {
            @Override
            public void onResult(boolean hasConsent) {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised first because the Crashlytics calls below need a default
        // FirebaseApp.
        FirebaseApp.initializeApp(this);
        initConsent();
        try {
            // Any failure while setting Crashlytics is printed and start-up carries on.
            if (ConsentManager.isRestricted(this)) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            } else {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String currentProcessName = AppUtils.getCurrentProcessName(this);
        String packageName = AppUtils.getPackageName(PlayerApp.this);
        // The main process is the one whose name equals the package name.
        if (TextUtils.equals(currentProcessName, packageName)) {
            LinkMonitor.getInstance((Context) this).start();
            LinkMonitor.getInstance((Context) this).setListener(PlayerApp.this);
            appOpenManager = new AppOpenManager(this);

        }
        AppInitializer.init(this);
        CommonInitializer.init(getApplicationContext());


        TrackingSwitch.setCondition(new TrackingSwitch.Condition() {
            @Override
            public boolean isEnabled() {
                // Evaluated each time tracking asks, so a later consent change takes effect
                // without a restart.
                return !ConsentManager.isRestricted(PlayerApp.this);
            }
        });
    }

    @Override
    public void onLink(String url) {

    }

}
