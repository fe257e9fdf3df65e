/*
 * Application class that sets up storage, downloads, ads, push, analytics and crash handling at
 * startup, and gives other code the current activity. onCreate turns on app-open ads before the
 * base setup, then initialises MMKV and the download helper. Activity tracking, the app-open
 * manager, push setup and early WebView loading run only in the main process. An
 * uncaught-exception handler flushes the download manager before passing the crash on, and j lists
 * the activities an app-open ad may not cover.
 */
package videoplayer.videodownloader.downloader.app;

import com.tencent.mmkv.MMKV;
import app.di.AppInitializer;
import app.di.DownloaderAppProvider;
import app.ads2.InputMethodLeakFix;
import model.TextHolder;
import app.settings.TaskExecutor;
import app.util2.ProcessUtils;
import app.util2.ResourceHolder;

import app.downloads.DownloadManager;

import app.helper.DownloadHelper;

import app.push.PushManager;

import app.analytics.AnalyticsInit;

import app.reporting.ChunkedReporter;

import app.crashreport.Reporter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.supprot.design.widgit.open_ad.AppOpenManager;
import android.text.TextUtils;

import androidx.fragment.app.d_2;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTBaseActivity;
import com.google.android.gms.ads.AdActivity;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.vungle.ads.internal.ui.VungleActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

import videoplayer.videodownloader.downloader.activity.NativeOpenAdActivity;
import videoplayer.videodownloader.downloader.ads.MyAppOpenManager;
import videoplayer.videodownloader.downloader.lifecycle.ActivityStackTracker;
import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class DownloaderApp extends d_2 {

    /**
     * Assigned in onCreate of each process. getInstance returns null before that line runs.
     */
    private static DownloaderApp instance;

    // Extra items supplied to the base application; none here
    @Override
    public ArrayList<TextHolder> a() {
        return new ArrayList<>();
    }

    // Name of the common config file
    @Override
    public String d(Context context) {
        return "common_config.json";
    }

    // Base URL the config files are fetched from
    @Override
    public String e(Context context) {
        return "https://app-config.example";
    }

    // Name of the version file
    @Override
    public String f(Context context) {
        return "version.json";
    }

    MyAppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        // Set before super.onCreate so that the base class's own setup already sees app-open ads
        // enabled.
        AppOpenManager.enabled = true;

        super.onCreate();
        MMKV.initialize(this);
        
        DownloadHelper.init(getApplicationContext());
        // Assigned after DownloadHelper.init, so getInstance still returns null for anything that
        // init calls.
        instance = this;

        String processName = ProcessUtils.getCurrentProcessName(this);
        String packageName = ProcessUtils.getPackageName(this);

        // The main process is the one whose name equals the package name. Other processes skip
        // activity tracking, app-open ads and push setup.
        if (TextUtils.equals(packageName, processName)) {
            registerActivityLifecycleCallbacks(ActivityStackTracker.getInstance());
            AppInitializer.INSTANCE.init(this);

            MyAppOpenManager myAppOpenManager = new MyAppOpenManager(this);
            // Stays null outside the main process, so getCurrentActivity returns null there.
            this.appOpenManager = myAppOpenManager;

            PushManager.INSTANCE.setup(this, false);

            // The range covers API 29 through 34 inclusive. The reflective load is handed to
            // TaskExecutor rather than being called directly here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                TaskExecutor.getInstance().execute(() -> initWebView());
            }
        }

        AnalyticsInit.init(getApplicationContext());
        ChunkedReporter.register(new ChunkedReporter.Listener() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        });

        // The previous default handler is captured so the new one can chain to it. Downloads are
        // flushed before the crash is passed on, and exit code 2 is used only when no earlier
        // handler existed.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                DownloadManager.getInstance().flush();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                } else {
                    System.exit(2);
                }
            }
        });

        registerActivityLifecycleCallbacks(new InputMethodLeakFix.ActivityCallbacksAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs for every destroyed activity in this process.
                InputMethodLeakFix.fixInputMethodLeak(activity, DownloaderApp.this);
            }
        });

        // Builds the crash Reporter with reporting disabled.
        Reporter.Builder.getBuilder().setEnabled(false).build();

        ResourceHolder.setCallback(new DownloaderAppProvider(this));
    }

    public static DownloaderApp getInstance() {
        return instance;
    }

    // Loads the WebView provider ahead of time via reflection
    private static void initWebView() {
        // Any failure, including a missing hidden class or method, is caught and printed, so
        // startup continues.
        try {
            Class<?> cls = Class.forName("android.webkit.WebViewFactory");
            Method declaredMethod = cls.getDeclaredMethod("getProvider");
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a plain-text clip labelled URL.
        clipboard.setPrimaryClip(ClipData.newPlainText("URL", text));
    }

    public static Activity getCurrentActivity() {
        // Returns null before onCreate and in processes where no app-open manager was created.
        if (instance == null || instance.appOpenManager == null) {
            return null;
        }
        return instance.appOpenManager.currentActivity;
    }

    // Whether an app-open ad may be shown over this activity
    @Override
    public boolean j(Activity activity) {
        // False for null, for any listed ad-SDK activity or its subclasses, for the splash and
        // native-ad screens, and for every activity while isAdBlocked is true.
        return activity != null
                && !(activity instanceof AdActivity)
                && !(activity instanceof SplashActivity)
                && !(activity instanceof AppLovinFullscreenActivity)
                && !(activity instanceof VungleActivity)
                && !(activity instanceof TTBaseActivity)
                && !(activity instanceof InMobiAdActivity)
                && !(activity instanceof com.yandex.mobile.ads.common.AdActivity)
                && !(activity instanceof sg.bigo.ads.api.AdActivity)
                && !(activity instanceof NativeOpenAdActivity) && !isAdBlocked;
    }

    /**
     * Public static switch read by j. Setting it to true blocks app-open ads over every activity.
     */
    public static boolean isAdBlocked = false;
}
