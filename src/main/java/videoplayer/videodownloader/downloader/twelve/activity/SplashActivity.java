/*
 * Shows the launch screen, starts the ad, reporting and analytics layers, loads an app-open or
 * interstitial ad, then sends the user to the main screen or to language selection. onCreate does
 * the setup. The ad layer reaches the activity through the SplashAdHost callbacks once it is
 * attached to REGISTRY. showSplashAd sets adDisplayed, and afterwards either onAdFinished or the
 * next onResume calls goToNextScreen, which the navigated flag limits to one run. On the devices
 * picked out by checkSpecialDevice, showing the ad waits for window focus; hasWindowFocus,
 * pendingAdShow and scheduleAdDelay coordinate this.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import ads.PageTracker;
import ads.SplashAdHost;

import adbase.BaseAdManager;

import app.ads2.AdFlags;
import app.ads2.AdPreloader;

import adsdk.AdLog;

import adunits.AppOpenAdManager;
import adunits.InterstitialAdManager;

import bootstrap.BootstrapTask;

import build.BuildHelper;

import client.ClientConfig;
import client.ClientInfo;

import clicks.ClickReporter;
import clicks.ClickTracker;

import guard.InstallGuard;

import app.download.util.AppSettings;

import launcher.FallbackLauncher;

import app.model3.AppState;

import network.NetworkChecks;

import openad.OpenAdListener;
import openad.OpenAdLoader;

import report.ReportClient;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import sdk.SdkSwitch;

import tracking.InstallTracker;

import app.ids.Dimens;

import util.AdDebug;
import util.Analytics;
import app.util2.GeneralUtils;
import util.UserStats;

import warmup.WarmupTask;

import kotlin.Unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import videoplayer.videodownloader.downloader.activity.LanguageActivity;
import videoplayer.videodownloader.downloader.activity.MainActivity;
import videoplayer.videodownloader.downloader.app.DownloaderApp;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity implements SplashAdHost {
    /**
     * Set by onResume when the user group is first assigned, and cleared by the next onCreate
     * together with androidx.core.app.r_2.i.
     */
    public static boolean firstLaunch;
    /**
     * Set after the first navigation so later calls to goToNextScreen and showSplashAd return at
     * once.
     */
    private boolean navigated = false;
    /**
     * Set once showSplashAd has handed control to an ad manager; onResume then treats a return to
     * this screen as the end of the ad and moves on.
     */
    private boolean adDisplayed = false;
    /**
     * Mirrors the last value passed to onWindowFocusChanged.
     */
    private boolean hasWindowFocus = false;
    private boolean isSpecialDevice = false;
    /**
     * Records a show request that was deferred because a special device had no window focus;
     * scheduleAdDelay replays it.
     */
    private boolean pendingAdShow = false;
    /**
     * Created only when NetworkChecks.isAdjustAd is true at create time.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set by the open-ad listener's onLoaded and cleared by its onClicked.
     */
    public static boolean adLoaded = false;
    /**
     * Error hook for AdLog: a null throwable is ignored, otherwise only its message is logged.
     */
    private static Unit logAdException(Context context, Throwable e) {
        if (e != null) {
            AdDebug.log(context, "AdSimpleExceptionCallback - " + e.getMessage());
        }
        return null;
    }

    /**
     * Completion callback handed to AdLog.loadAd.
     */
    private Unit logAdmobInit() {
        AdDebug.log(this, "admob init success");
        return null;
    }

    /**
     * Empty completion callback for the page-show report.
     */
    private static Unit noopCallback() {
        return null;
    }

    /**
     * Gives the splash root a top margin equal to the status-bar inset and a bottom margin equal
     * to the navigation-bar inset, then consumes the insets so children do not apply them again.
     * Example: a top inset of 80 px and a bottom inset of 48 px give margins (0, 80, 0, 48).
     */
    private static WindowInsetsCompat applyWindowInsets(View containerView, View v, WindowInsetsCompat insets) {
        Insets main = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        ((ViewGroup.MarginLayoutParams) containerView.getLayoutParams()).setMargins(0, main.top, 0, nav.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * True only on API 30 to 32 and for one of four manufacturers, compared case-insensitively.
     * Example: "OPPO" on API 31 gives true; the same device on API 33 gives false.
     */
    private void checkSpecialDevice() {
        String manufacturer = Build.MANUFACTURER;
        int apiVersion = Build.VERSION.SDK_INT;
        isSpecialDevice = apiVersion >= 30 && apiVersion <= 32 &&
                        ("oppo".equalsIgnoreCase(manufacturer) || "vivo".equalsIgnoreCase(manufacturer) ||
                                "realme".equalsIgnoreCase(manufacturer) || "oneplus".equalsIgnoreCase(manufacturer));
    }

    /**
     * Acts only when a show was deferred and focus has now arrived. It retries showSplashAd after
     * 2500 ms on vivo and after 1000 ms on the other special manufacturers. pendingAdShow stays
     * set, so each later focus gain schedules another call, and the navigated check in
     * showSplashAd ends them.
     */
    private void scheduleAdDelay() {
        if (hasWindowFocus && pendingAdShow && isSpecialDevice) {
            long delay = "vivo".equalsIgnoreCase(Build.MANUFACTURER) ? 2500L : 1000L;
            new Handler().postDelayed(this::showSplashAd, delay);
        }
    }

    /**
     * Uses reflection to write SCREEN_ORIENTATION_UNSPECIFIED into Activity's private
     * mActivityInfo. Returns false if any reflective step throws, for example when the field is
     * missing or access is refused.
     */
    boolean unlockOrientation() {
        boolean success = false;
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo info = (ActivityInfo) activityInfoField.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Loads the internal Window styleable by reflection, reads the theme's attributes and asks the
     * hidden ActivityInfo.isTranslucentOrFloating. Any failure yields false, which makes onCreate
     * skip unlockOrientation.
     */
    boolean isWindowTranslucent() {
        boolean translucent = false;
        try {
            TypedArray typedArray = obtainStyledAttributes((int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null));
            Method isTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentMethod.setAccessible(true);
            translucent = Boolean.TRUE.equals(isTranslucentMethod.invoke(null, typedArray));
            isTranslucentMethod.setAccessible(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return translucent;
    }

    /**
     * Hook called in onCreate after ad initialisation; it does nothing here.
     */
    public void onSplashReady() {
    }

    /**
     * Increments the stored splash count, then opens MainActivity if a language has been chosen,
     * otherwise LanguageActivity with "from" set to "splash". A second call returns before
     * counting.
     */
    public void goToNextScreen() {
        if (navigated) {
            return;
        }
        UserStats.getInstance(this).setSplashCount(UserStats.getInstance(this).getSplashCount() + 1);
        AppSettings settings = AppSettings.getInstance(this);
        if (settings.isLanguageSelected()) {
            startActivity(new Intent(this,MainActivity.class));
        } else {
            Intent intent = new Intent(this, LanguageActivity.class);
            intent.putExtra("from", "splash");
            startActivity(intent);
        }
        finish();
        navigated = true;
    }

    @Override
    public void onFragmentShown(int i, Fragment fragment) {
    }

    /**
     * Uses the app-open ad when it is ready, otherwise delegates to InterstitialAdManager.showAd;
     * adDisplayed is set in both cases. On a special device without focus, the request is parked
     * in pendingAdShow instead.
     */
    @Override
    public void showSplashAd() {
        if (navigated) {
            return;
        }
        if (!hasWindowFocus && isSpecialDevice) {
            pendingAdShow = true;
            return;
        }
        BaseAdManager interstitial = AppOpenAdManager.INSTANCE;
        if (interstitial.isAdReady()) {
            interstitial.show(this);
        } else {
            InterstitialAdManager.INSTANCE.showAd(this);
        }
        adDisplayed = true;
    }

    @Override
    public boolean needsLanguagePage() {
        // Uses the same language check as goToNextScreen, so the two agree on which page comes
        // next.
        return !AppSettings.getInstance(this).isLanguageSelected();
    }

    @Override
    public void onAdFinished() {
        // The navigated guard in goToNextScreen makes this call safe even when onResume has
        // already navigated.
        goToNextScreen();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucent activities on API 26 get their requested orientation cleared
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isWindowTranslucent()) {
                unlockOrientation();
            }
        }
        // The orientation check above has to run before this call, so super.onCreate sees the
        // changed orientation.
        super.onCreate(savedInstanceState);
        // If the install check fails, onCreate stops here: no layout, ad or analytics setup runs.
        if (!InstallGuard.verify(this, "https://play.google.com/store/apps/details?id=videoplayer.videodownloader.downloader")) {
            return;
        }
        BootstrapTask.run(this);
        WarmupTask.run(this);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 1024 is the value of WindowManager.LayoutParams.FLAG_FULLSCREEN; passing it as both flag
        // and mask changes only that bit.
        getWindow().setFlags(1024, 1024);
        GeneralUtils.setTranslucentStatusBar(this);

        setContentView(LayoutIds.activity_splash);

        if (Build.VERSION.SDK_INT >= 35) {
            View containerView = findViewById(ViewIds.splash_root);
            ViewCompat.setOnApplyWindowInsetsListener(containerView, (v, insets) -> {
                return applyWindowInsets(containerView, v, insets);
            });
        }

        // From here on the ad layer can reach this activity; onDestroy detaches it.
        SplashAdHost.REGISTRY.attach(this);

        // First-run marker: it is set and saved once, and AppState.freshInstall is raised for the
        // current process only.
        if (!AppSettings.getInstance(this).isInitialized()) {
            AppSettings.getInstance(this).setInitialized(true);
            AppSettings.getInstance(this).save(this);
            AppState.freshInstall = true;
        }

        ReportClient.Config bqConfig = new ReportClient.Config();
        bqConfig.endpoint = "https://ad.example/d_12_in";
        bqConfig.client = ClientInfo.get(this);
        bqConfig.debug = !BuildHelper.isRelease();
        ReportClient.init(this, bqConfig);

        View lottieView = findViewById(ViewIds.splash_animation);

        lottieView.setClipToOutline(true);
        getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        TextView appName = findViewById(ViewIds.splash_title);
        // The title starts shifted down by offsetY. 3250 ms after the Lottie animation starts, two
        // animators run together for 333 ms: one on the first property from 0 to 1, the other on
        // the second property from offsetY to 0. Both property names come from CipherStrings.
        float offsetY = getResources().getDimension(Dimens.splash_title_offset);
        ((LottieAnimationView) lottieView).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator anim) {
                super.onAnimationStart(anim);

                appName.setTranslationY(offsetY);
                new Handler().postDelayed(() -> {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(appName, CipherStrings.decrypt("", ""), 0f, 1f);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(appName, CipherStrings.decrypt("", ""), offsetY, 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimator, objectAnimator2);
                    animatorSet.setDuration(333);
                    animatorSet.start();
                }, 3250);
            }
        });

        boolean isNextDayPush = getIntent().getBooleanExtra("nextDay", false);
        if (isNextDayPush) {
            Analytics.logEvent(this, "notify_next_day_click", "notify_pop_click");
        }

        // The error hook is installed before loadAd so that failures during initialisation are
        // logged.
        AdLog.INSTANCE.getErrorHandler().setOnError((context, e) -> logAdException(context, e));
        AdLog.INSTANCE.loadAd(this, ClientConfig.forAds(), () -> logAdmobInit());

        onSplashReady();

        // onLoaded marks adLoaded. onFailed resets the loader and starts FallbackLauncher after
        // 2000 ms only when the message equals a CipherStrings value. onClicked clears adLoaded,
        // resets the loader and reports the click.
        OpenAdLoader.getInstance().load(this, new OpenAdListener() {
            private void launchFallback() {
                FallbackLauncher.INSTANCE.launch(SplashActivity.this);
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onLoaded() {
                adLoaded = true;
            }

            @Override
            public void onFailed(String msg) {
                OpenAdLoader.getInstance().reset();

                String key=CipherStrings.decrypt("", "");
                if (TextUtils.equals(msg, key)) {
                    new Handler().postDelayed(() -> launchFallback(), 2000);
                }
            }

            @Override
            public void onClicked(int mediationPlatform) {
                adLoaded = false;
                OpenAdLoader.getInstance().reset();


                // The click goes to ClickTracker when NetworkChecks.isAdjustAd is true or AdFlags
                // disables the reporter; otherwise it goes to ClickReporter.
                if (NetworkChecks.isAdjustAd(DownloaderApp.getInstance()) || !AdFlags.useClickReporter(DownloaderApp.getInstance())) {
                    ClickTracker dd = new ClickTracker();
                    dd.track(DownloaderApp.getInstance());
                } else {
                    ClickReporter cc = new ClickReporter();
                    cc.report(DownloaderApp.getInstance());
                }
            }
        });

        // Ad debug logging is on unless BuildHelper reports a store install.
        AdDebug.logEnabled = !BuildHelper.isStoreInstall(this);

        // This runs in onCreate, before the first onWindowFocusChanged, so scheduleAdDelay and
        // showSplashAd see the final value.
        checkSpecialDevice();
        if (AdFlags.isInstallTrackerEnabled(this)) {
            InstallTracker.INSTANCE.start();
        }
        if (AdFlags.isSdkSwitchEnabled(this)) {
            SdkSwitch.enabled=true;
        }



        Analytics.logEvent(this, "all_user_count", "splash_page_show");
        // The level is assigned once, while it is below 1. User groups 1 to 65 get level 10; any
        // other group, including 0, gets level 1 and logs first_reach_count. On the very first
        // launch the group is still 0 here, because onResume assigns it later, so the level
        // becomes 1.
        if (AppSettings.getInstance(this).getUserLevel() < 1) {
            if (UserStats.getInstance(this).getUserGroup() > 0 && UserStats.getInstance(this).getUserGroup() < 66) {
                AppSettings.getInstance(this).setUserLevel(10);
                AppSettings.getInstance(this).save(this);
            } else {
                AppSettings.getInstance(this).setUserLevel(1);
                AppSettings.getInstance(this).save(this);
                Analytics.logEvent(this, "first_reach_count", "splash_page_show");
            }
        }

        // Clears the marker left by a previous onResume, together with r_2.i.
        if (firstLaunch) {
            firstLaunch = false;
            androidx.core.app.r_2.i = false;
        }
        AdPreloader.INSTANCE.start(this);

        // The report says whether the activity was recreated from saved state.
        if (PageTracker.INSTANCE.getReporter() != null) {
            PageTracker.INSTANCE.getReporter().reportPageShow(getClass().getSimpleName(), savedInstanceState != null, SplashActivity::noopCallback);
        }
        // For isAdjustAd users the ad choice waits up to 3 s, checking once a second. If
        // isAdjustAd turns false, the timer is cancelled (so onFinish never runs) and the app-open
        // ad loads. If it is still true at the end, an interstitial is requested instead. Other
        // users load the app-open ad at once.
        if (NetworkChecks.isAdjustAd(this)) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!NetworkChecks.isAdjustAd(SplashActivity.this)) {
                        countDownTimer.cancel();
                        AppOpenAdManager.INSTANCE.loadAd(SplashActivity.this);
                    }
                }

                @Override
                public void onFinish() {
                    if (NetworkChecks.isAdjustAd(SplashActivity.this)) {
                        InterstitialAdManager.INSTANCE.requestAd(SplashActivity.this);
                    } else {
                        AppOpenAdManager.INSTANCE.loadAd(SplashActivity.this);
                    }
                }
            }.start();
        } else {
            AppOpenAdManager.INSTANCE.loadAd(this);
        }

        Analytics.logEvent(this, "vpn_user", NetworkChecks.isVpnActive(this) ? "splash_true" : "splash_false");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ad callbacks from reaching a destroyed activity.
        SplashAdHost.REGISTRY.detach();
        getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Log.e("ad_log","isAdjustAd:"+NetworkChecks.isAdjustAd(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the splash cannot be left while loading or showing an ad;
        // other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group 0 means no group has been assigned yet. New users with no first-open time get 88
        // and all others get -1. Once the group is saved it is non-zero, so this block and its
        // new-user events run only once.
        if (UserStats.getInstance(this).getUserGroup() == 0) {
            if (UserStats.getInstance(this).isNewUser() && UserStats.getInstance(this).getFirstOpenTime() <= 0L) {
                UserStats.getInstance(this).setUserGroup(88);
            } else {
                UserStats.getInstance(this).setUserGroup(-1);
            }
            UserStats.getInstance(this).save(this);
            firstLaunch = true;
            androidx.core.app.r_2.i = true;
            Analytics.logEvent(this, "first_process", "splash_page_show");
            Analytics.logEvent(this, "bq_report_newuser", "splash_page_show");
        }

        // Returning here after an ad was shown means the ad screen has closed, so the user moves
        // on.
        if (adDisplayed) {
            goToNextScreen();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus flag is stored before scheduleAdDelay reads it.
        hasWindowFocus = hasFocus;
        scheduleAdDelay();
    }
}
