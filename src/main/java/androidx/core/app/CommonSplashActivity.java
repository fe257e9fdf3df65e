/*
 * Drives the splash launch through a chain of Handler messages. onCreate schedules
 * MSG_DELAYED_INIT, which calls the subclass's onPrepareSplash, starts the startup work on
 * TaskExecutor and sends MSG_AD_CHECK. MSG_AD_CHECK asks AdManager to show an ad. proceedToNext
 * bumps the launch count once and schedules MSG_NAVIGATE, which starts the next activity and
 * finishes this one. On devices that checkSpecialDevice flags, the ad check waits for window focus
 * and is resent by scheduleAdLaunch. The navigating flag stops every later step once navigation
 * has begun.
 */
package androidx.core.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ads.AdManager;
import callback.AdCallback;
import task.StartupTask;
import task.TaskExecutor;
import utils.Analytics;
import utils.AppSettings;
import utils.FlagStore;
import utils.Logger;

/********************************************************************
 *
 * Base class for app splash/launch activities.
 * Implements the launch flow with ad display, timing,
 * and special device handling.
 *
 ********************************************************************/
public abstract class CommonSplashActivity extends AppCompatActivity {
    private boolean navigating = false;
    private boolean windowFocused = false;
    private boolean isSpecialDevice = false;
    private boolean pendingDelay = false;
    private boolean adShown;
    /**
     * Message codes for the handler below; they only need to be distinct.
     */
    private final int MSG_AD_CHECK = 0x0000;
    private final int MSG_SKIP = 0x0001;
    private final int MSG_NAVIGATE = 0x0002;
    private final int MSG_DELAYED_INIT = 0x0003;

    /**
     * Launch flow info:
     *  - onCreate → MSG_DELAYED_INIT → onPrepareSplash
     *  - MSG_AD_CHECK: show ad or proceed to next
     *  - MSG_NAVIGATE: start the next activity
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built without a Looper, so it uses the creating thread's, and these
            // cases never run at the same time as lifecycle callbacks.
            switch (msg.what) {
                case MSG_AD_CHECK:
                    // onPrepareSplash or an earlier callback may already have started navigation,
                    // in which case no ad is requested.
                    if (navigating) {
                        return;
                    }
                    // On special devices, wait for the window focus
                    // before showing the ad.
                    if (!windowFocused && isSpecialDevice) {
                        // No ad is requested yet; scheduleAdLaunch resends this message once the
                        // window gains focus.
                        pendingDelay = true;
                    } else {
                        AdManager.getInstance().show(
                                CommonSplashActivity.this,
                                new AdCallback() {
                                    @Override
                                    public void onResult(boolean isShow) {
                                        Logger.log(CommonSplashActivity.this, "ad is show = "
                                                + isShow);
                                        if (isShow) {
                                            // With an ad showing, navigation waits for onClosed,
                                            // or for onResume after the user returns.
                                            adShown = true;
                                        } else {
                                            proceedToNext();
                                        }
                                    }

                                    @Override
                                    public void onClosed() {
                                        proceedToNext();
                                    }
                                });
                    }
                    break;

                case MSG_SKIP:
                    proceedToNext();
                    break;

                case MSG_NAVIGATE:
                    Intent intent = new Intent(CommonSplashActivity.this, getNextActivityClass());
                    intent.putExtra("showHelp", showHelpPage);
                    startActivity(intent);
                    finish();
                    break;

                case MSG_DELAYED_INIT:
                    onPrepareSplash();
                    // onPrepareSplash can call proceedToNext itself; if it does, the startup task
                    // and ad check are skipped.
                    if (navigating) {
                        return;
                    }
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            restoreDataFlags();
                            StartupTask.run(CommonSplashActivity.this);
                        }
                    });
                    // Sent immediately, so the ad check can run while the startup task is still in
                    // progress.
                    handler.sendEmptyMessage(MSG_AD_CHECK);
                    break;

            }
        }
    };

    private void restoreDataFlags() {
        ArrayList<Integer> dataFlags = FlagStore.getInstance(this).getFlags(this);
        // A null or empty list leaves the static flag as it is; it is only ever set to true here.
        if (dataFlags != null && dataFlags.size() > 0) {
            androidx.fragment.app.d_2.a = true;
        }
    }

    private void checkSpecialDevice() {
        String brand = Build.MANUFACTURER;
        int apiLevel = Build.VERSION.SDK_INT;
        // True only for API 30 through 32 inclusive with one of the four listed manufacturer
        // names, compared ignoring case; for example, API 31 with a matching name gives true and
        // API 33 gives false.
        isSpecialDevice = apiLevel >= 30 && apiLevel <= 32
                && ("oppo".equalsIgnoreCase(brand)
                || "vivo".equalsIgnoreCase(brand)
                || "realme".equalsIgnoreCase(brand)
                || "oneplus".equalsIgnoreCase(brand));
    }

    /**
     * If on a special device with an ad-check pending, schedule the ad.
     * Vivo gets a longer delay.
     */
    private void scheduleAdLaunch() {
        // Needs focus, a deferred ad check and a flagged device together; the manufacturer tested
        // here waits 2500 ms and the others 1000 ms.
        if (windowFocused && pendingDelay && isSpecialDevice) {
            if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                handler.sendEmptyMessageDelayed(MSG_AD_CHECK, 2500L);
            } else {
                handler.sendEmptyMessageDelayed(MSG_AD_CHECK, 1000L);
            }
        }
    }

    /**
     * Whether the help/tutorial page should be shown on next screen.
     */
    private boolean showHelpPage = false;

    /**
     * Mark as navigating and send MSG_NAVIGATE after 100ms delay.
     */
    public synchronized void proceedToNext() {
        // Synchronized, and this guard ensures the count is bumped and MSG_NAVIGATE sent at most
        // once, even when onResult, onClosed and onResume all call it.
        if (navigating) {
            return;
        }
        AppSettings.getInstance(this).setLaunchCount(AppSettings.getInstance(this).getLaunchCount() + 1);
        navigating = true;
        handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Startup state 0 gives 1500 ms and any other value 700 ms. checkSpecialDevice still runs
        // before this message is handled, because delivery happens on this thread after onCreate
        // returns.
        int delay = AppSettings.getInstance(this).getStartupState() == 0 ? 1500 : 700;
        handler.sendEmptyMessageDelayed(MSG_DELAYED_INIT, delay);
        checkSpecialDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages prevents navigation or an ad request after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        AdManager.getInstance().setCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is swallowed, so the user cannot leave the splash before navigation.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first run, the value from getSplashType is stored only if splash recording is enabled
        // and its time is not positive; otherwise -1 is stored. The settings are then saved and
        // the first-run events logged.
        if (AppSettings.getInstance(this).getFirstRunState() == 0) {
            if (AppSettings.getInstance(this).isSplashRecordEnabled()
                    && AppSettings.getInstance(this).getSplashRecordTime() <= 0) {
                AppSettings.getInstance(this).setSplashType(getSplashType());
            } else {
                AppSettings.getInstance(this).setSplashType(-1);
            }
            AppSettings.getInstance(this).save(this);
            firstLaunchShown = true;
            Analytics.logEvent(this, "first_process", "splash_page_show");
            Analytics.logEvent(this, "bq_report_newuser", "splash_page_show");
        }
        // Returning from a shown ad continues the launch; the guard in proceedToNext ignores this
        // if onClosed has already run.
        if (adShown) {
            proceedToNext();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        scheduleAdLaunch();
    }

    /**
     * Static, set true by any instance's first-run branch in onResume and never reset here.
     */
    public static boolean firstLaunchShown = false;

    /**
     * Called on MSG_DELAYED_INIT (first delay).
     */
    public abstract void onPrepareSplash();

    /** Get the activity class started after the splash. */
    public abstract Class getNextActivityClass();

    /** Value stored as the splash type on the first run. */
    public abstract int getSplashType();
}
