/*
 * Static helpers shared across the app for package and account queries, media-scan broadcasts,
 * duration and language formatting, download `Record` creation, view snapshots, window tweaks and
 * soft-keyboard display. Screen width and height are cached in static fields: `getScreenWidth` and
 * `getScreenHeight` fill them through `initScreenMetrics` only while they are zero, and
 * `updateScreenSize` overwrites them on demand. `getPrefs` likewise caches one `SharedPreferences`
 * instance for the rest of the process. Most methods catch exceptions, print them and return a
 * neutral value (false, 0, null or an empty list) instead of throwing.
 */
package app.util2;


import app.ids.CipherStrings;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.network.NetworkUtils;
import app.settings.FileTypeResolver;
import app.webbridge.JsBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class GeneralUtils {

    /**
     * Filled by the first `getPrefs` call; later calls return it whatever context they pass.
     */
    private static SharedPreferences prefs;
    /**
     * Zero means "not loaded yet", so the getters trigger `initScreenMetrics` whenever the value
     * is still zero.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Written only by `initScreenMetrics`; `updateScreenSize` leaves it unchanged.
     */
    private static float density;

    /**
     * Returns true when the package manager resolves the package. `MATCH_UNINSTALLED_PACKAGES`
     * also counts packages that were uninstalled but kept their data. The not-found exception
     * lands in the catch and yields false.
     */
    public static boolean isAppInstalled(Context context, String appName) {
        if (TextUtils.isEmpty(appName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(appName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 仅对可识别媒体类型触发扫描。 */
    public static void scanMediaFile(Context context, String path) {
        // `sendMediaScanBroadcast` repeats these same three extension checks, so both entry points
        // filter identically.
        if (FileTypeResolver.getInstance().endsWithVideoExtension(path)
                || FileTypeResolver.getInstance().endsWithImageExtension(path)
                || FileTypeResolver.getInstance().endsWithAudioExtension(path)) {
            sendMediaScanBroadcast(context, path);
        }
    }

    /**
     * From API 28 up, passing 0 for both animation resources replaces the pending transition with
     * none; on older releases the default animation is left in place.
     */
    public static void disableActivityAnimation(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        activity.overridePendingTransition(0, 0);
    }

    public static String formatDuration(long milliseconds) {
        // The upper bound is 86,400,000 ms (24 h); zero, negative or day-long values all return
        // the same decrypted constant.
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return CipherStrings.decrypt("", "");
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Example: 3,725,000 ms gives 3725 s, so hours=1, minutes=2, seconds=5. Minutes and
        // seconds wrap at 60 and hours are not wrapped.
        long hours = totalSeconds / 3600;
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

        // A three-argument pattern is used when there is at least one hour; otherwise a
        // two-argument pattern gets only minutes and seconds. For example, 125,000 ms passes 2 and
        // 5.
        return (hours > 0) ? formatter.format(CipherStrings.decrypt("", ""),
                hours, minutes, seconds).toString()
                : formatter.format(CipherStrings.decrypt("", ""), minutes, seconds).toString();
    }

    /**
     * Never returns null: names that fail `Patterns.EMAIL_ADDRESS` are skipped, and if
     * `AccountManager` throws, the list gathered so far (possibly empty) is returned.
     */
    public static List<String> getAccountEmails(Context context) {
        List<String> emails = new ArrayList<>(3);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccounts();

            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    emails.add(account.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emails;
    }

    /**
     * Returns the `versionName` of this app's own package, or null when the lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String version = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String getLanguageTag(Context context) {
        String language;

        try {
            language = context.getResources().getConfiguration().locale.getLanguage();
            // The country is appended only for one specific language code, or for a second
            // language code combined with one specific country; every other locale yields the bare
            // language code.
            if (language.equals(CipherStrings.decrypt("", ""))
                    || (language.equals(CipherStrings.decrypt("", ""))
                    && context.getResources().getConfiguration().locale.getCountry().equals(CipherStrings.decrypt("", "")))) {
                language += CipherStrings.decrypt("", "") + context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the configuration locale falls back to a fixed decrypted
            // language value.
            language = CipherStrings.decrypt("", "");
        }

        return language;
    }

    /**
     * The `fileName` argument is stored as the record's description and `tag` as its file name,
     * inside the app storage directory. `status` becomes the level and the current time in
     * milliseconds the offset.
     */
    public static Record buildRecord(Context context, String url, String fileName, int status, String tag) {
        Record r = new Record();

        r.setUrl(url);
        r.setDescription(fileName);
        r.setFileName(tag);
        r.setDirectory(FileUtils.getStorageDir(context));
        r.setLevel(status);
        r.setOffset(System.currentTimeMillis());

        // The count is 2 when the resolved file already exists on disk and 1 otherwise, so callers
        // can tell a fresh entry from one whose file is present.
        if (r.resolveFile(context).exists()) {
            r.setCount(2);
        } else {
            r.setCount(1);
        }

        return r;
    }

    /**
     * Loaded lazily; a rotation is not reflected until `updateScreenSize` runs.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            initScreenMetrics(context);
        }

        return screenHeight;
    }

    public static Bitmap captureView(View view) {
        int width = view.getWidth();
        // A view that has not been laid out reports 0, so a fixed 360x540 canvas is used instead.
        if (width == 0) {
            width = 360;
        }

        int height = view.getHeight();
        if (height == 0) {
            height = 540;
        }

        Bitmap bitmap;
        try {
            // `RGB_565` stores 2 bytes per pixel and no alpha. On an exception the allocation is
            // retried once after requesting garbage collection, and a second failure propagates to
            // the caller.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            System.gc();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // The background is drawn first so the view's own content lands on top. A view without a
        // background gets white, since this bitmap format cannot hold transparency.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);

        return bitmap;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            initScreenMetrics(context);
        }

        return screenWidth;
    }

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // The preferences file name is a decrypted constant opened in private mode. The
            // check-then-set is unsynchronized.
            prefs = context.getSharedPreferences(CipherStrings.decrypt("", ""), Context.MODE_PRIVATE);
        }

        return prefs;
    }

    /**
     * Returns the device's total RAM in bytes from `MemoryInfo.totalMem`, or 0 if the service
     * lookup or query throws.
     */
    public static long getTotalMemory(Context context) {
        long mem = 0;

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(CipherStrings.decrypt("", ""));
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            mem = memoryInfo.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mem;
    }

    public static Uri getFileUri(Context context, File file, String pkgName) {
        // The authority is `pkgName` plus a decrypted suffix. `FileProvider` throws
        // `IllegalArgumentException` when it matches no declared provider or the file lies outside
        // its configured paths.
        return FileProvider.getUriForFile(context, pkgName + CipherStrings.decrypt("", ""), file);
    }

    public static long getVideoDuration(String path) {
        // Locking on the class serializes every caller, so only one retriever is open at a time.
        // The `finally` block releases it on every return path.
        synchronized (GeneralUtils.class) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String timeMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration tag, a parse failure or an unreadable source all return 0 ms.
                if (TextUtils.isEmpty(timeMs)) {
                    return 0L;
                }

                return Long.parseLong(timeMs);
            } catch (Exception e) {
                e.printStackTrace();
                return 0L;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void initScreenMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Night mode is reported only when `AppConfig`'s batch size equals 1; a null context gives
     * false.
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        AppConfig appSettings = AppConfig.getInstance(context);
        boolean flag = (appSettings.getBatchSize() == 1);
        return flag ? true : false;
    }

    /**
     * Decides direction from the default locale, not from any view or configuration.
     */
    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Does nothing below API 28. Above it, the cutout mode is set on a copy of the window
     * attributes, the translucent-status flag is added, and `setAttributes` then applies the
     * cutout mode.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return;
            }
            WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
            CutoutHelper.setCutoutMode(wlp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setAttributes(wlp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the lazy getters, this always overwrites width and height (for example after a
     * configuration change); density is not refreshed.
     */
    public static void updateScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static void sendMediaScanBroadcast(Context context, String path) {
        if (!FileTypeResolver.getInstance().endsWithVideoExtension(path)
                && !FileTypeResolver.getInstance().endsWithImageExtension(path)
                && !FileTypeResolver.getInstance().endsWithAudioExtension(path)) {
            return;
        }

        try {
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            Intent scanFileIntent = new Intent(CipherStrings.decrypt("", ""), uri);
            context.sendBroadcast(scanFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tag categories are tested in a fixed order and the first match alone decides the answer; a
     * tag that matches none, an empty tag or a null context give false.
     */
    public static boolean isSupportedApp(Context context, String tag) {
        if (context == null || TextUtils.isEmpty(tag)) {
            return false;
        }

        if (NetworkUtils.isFbTag(context, tag)) {
            return JsBridge.fbShown;
        }
        if (NetworkUtils.isRemoteTag(context, tag)) {
            return !TextUtils.isEmpty(RemoteConfig.getStringS(context));
        }
        if (NetworkUtils.isDrinkTag(context, tag)) {
            return JsBridge.isDrinkSuc();
        }
        if (NetworkUtils.isWalkTag(context, tag)) {
            return JsBridge.isWalkSuc();
        }
        if (NetworkUtils.isCommonTag(context, tag)) {
            return JsBridge.isCommonSuc();
        }
        if (NetworkUtils.isExtraTag(context, tag)) {
            return JsBridge.rdShown;
        }

        return false;
    }

    public static void showKeyboard(final Context context, final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The soft-input request runs 200 ms later on the timer's own background thread, after
        // `requestFocus` has had time to take effect.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(CipherStrings.decrypt("", ""));
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }
}
