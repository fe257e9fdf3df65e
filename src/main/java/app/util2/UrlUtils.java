/*
 * Static helpers for URL parsing, resource closing, clipboard and temp-file access, share intents
 * and short user messages. The host helpers share one pattern: cut the URL at the first '/' found
 * from index 8 on, parse the remainder with `java.net.URI` to get its host, and fall back to the
 * cut string when no host comes out. They differ in which decrypted leading segments they strip
 * and what they keep. The snackbar methods first check the static `pendingAction` hook, then try a
 * `Snackbar` on the activity's content view, and fall back to a toast when that throws.
 */
package app.util2;


import app.ids.CipherStrings;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import app.logging.ErrorLogger;
import app.settings.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UrlUtils {
    /**
     * Leading text tested by `getHostWithScheme` and `getAppNameFromPackage`; the latter strips it
     * from the input.
     */
    private static final String urlPrefix = CipherStrings.decrypt("", "");
    private static final String logTag = CipherStrings.decrypt("", "");
    /**
     * When set, both snackbar methods store their message in `pendingMessage` and run this action
     * on the UI thread, so the action can read the message instead of a `Snackbar` being shown.
     */
    public static Runnable pendingAction;
    public static String pendingMessage;

    /**
     * A null cursor is ignored and a failing `close` is printed rather than thrown.
     */
    public static void closeCursor(Cursor c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Closes 'closeable', printing any exception. Does nothing if 'closeable' is null.
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static File createImageFile() throws IOException {
        // 创建图像文件名
        String timeStamp = new SimpleDateFormat(CipherStrings.decrypt("", "")).format(new Date());
        // `File.createTempFile` adds random characters after this prefix and appends the decrypted
        // suffix, so repeated calls in the same second still get distinct files.
        String imageFileName = CipherStrings.decrypt("", "") + timeStamp + "_";
        // The file goes in the shared public Pictures directory; an `IOException` propagates if it
        // cannot be created there.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                CipherStrings.decrypt("", ""),         /* suffix */
                storageDir      /* directory */
        );

        return imageFile;
    }

    // compute a pixel size for a given density-independent pixel size
    public static int dpToPx(float dp) {
        // Uses the system display density rather than a context's, and +0.5f rounds positive
        // results to the nearest pixel. For example, 11 dp at density 1.5 is 16.5 + 0.5 = 17.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getClipboardText(Context context) {
        String text = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CipherStrings.decrypt("", ""));
            if (clipboard != null) {
                CharSequence cl = null;
                // From API 29 the first item of the primary clip is read. Older releases use the
                // legacy `getText`.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    cl = clipboard.getPrimaryClip().getItemAt(0).getText();
                } else {
                    cl = clipboard.getText();
                }
                if (cl != null) {
                    text = cl.toString();
                }
            }
        } catch (Throwable ex) {
            // 忽略读取失败
        }
        return text;
    }

    /**
     * Inputs that are null, empty or equal to a decrypted sentinel give "". A URL starting with
     * `urlPrefix` keeps that prefix in front of the bare host; otherwise a 4-character leading
     * host segment may be dropped.
     */
    public static String getHostWithScheme(String url) {
        if (url == null || url.isEmpty() || url.equals(CipherStrings.decrypt("", ""))) {
            return "";
        }

        boolean hasPrefix = url.startsWith(urlPrefix);
        String baseUrl = url;
        int index = baseUrl.indexOf('/', 8);
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index);
        }

        String rt = null;
        try {
            URI uri = new URI(baseUrl);
            rt = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Without a parsable host (a missing scheme or bad syntax), the cut string is returned
        // unchanged.
        if (rt == null || rt.isEmpty()) {
            return baseUrl;
        }

        if (hasPrefix) {
            return urlPrefix + rt;
        } else if (rt.startsWith(CipherStrings.decrypt("", ""))) {
            return rt.substring(4);
        }

        return rt;
    }

    public static String getBaseUrl(String url) {
        if (url == null || url.isEmpty() || url.equals(CipherStrings.decrypt("", ""))) {
            return "";
        }

        String baseUrl = url;
        int index = baseUrl.indexOf('/', 8);
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index);
        }

        String rt = null;
        try {
            URI uri = new URI(baseUrl);
            rt = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (rt == null || rt.isEmpty()) {
            return baseUrl;
        }

        index = baseUrl.indexOf(rt);
        return baseUrl.substring(0, index) + rt;
    }

    /**
     * After the host is extracted, a 4-character and then a 2-character decrypted leading segment
     * are each stripped when present; both strips can apply to one host.
     */
    public static String getDomainName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        String baseUrl = url;
        int index = baseUrl.indexOf('/', 8);
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index);
        }

        String rt = null;
        try {
            URI uri = new URI(baseUrl);
            rt = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (rt == null || rt.isEmpty()) {
            return baseUrl;
        }

        if (rt.startsWith(CipherStrings.decrypt("", ""))) {
            rt = rt.substring(4);
        }

        if (rt.startsWith(CipherStrings.decrypt("", ""))) {
            rt = rt.substring(2);
        }

        return rt;
    }

    /**
     * The package is split on dots: with no dot it is returned as is, with one dot the part before
     * it is kept, and with more dots the text between the first and last dot. For example,
     * "com.example.app" gives "example", which is capitalized to "Example".
     */
    public static String getAppNameFromPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }

        if (pkg.startsWith(urlPrefix)) {
            pkg = pkg.substring(urlPrefix.length());
        } else if (pkg.startsWith(CipherStrings.decrypt("", ""))) {
            pkg = pkg.substring(CipherStrings.decrypt("", "").length());
        }

        int first = pkg.indexOf('.');
        if (first < 0) {
            return pkg;
        }

        int last = pkg.lastIndexOf('.');
        String result = (first == last) ? pkg.substring(0, first) : pkg.substring(first + 1, last);
        return result.substring(0, 1).toUpperCase() + result.substring(1);
    }

    /**
     * The three configured hosts are matched as plain substrings anywhere in the URL, in order,
     * each mapping to a fixed decrypted label. Other URLs get their short host name with its first
     * letter upper-cased.
     */
    public static String getAppLabel(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.contains(AppConfig.getPrimaryHost(context))) {
            return CipherStrings.decrypt("", "");
        }
        if (url.contains(AppConfig.getSecondaryHost(context))) {
            return CipherStrings.decrypt("", "");
        }
        if (url.contains(AppConfig.getTertiaryHost(context))) {
            return CipherStrings.decrypt("", "");
        }

        String host = getHostShortName(url);
        if (!TextUtils.isEmpty(host)) {
            StringBuilder builder = new StringBuilder(host.substring(0, 1).toUpperCase());
            if (host.length() > 1) {
                builder.append(host.substring(1));
            }

            return builder.toString();
        }

        return "";
    }

    public static String getHostShortName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }

        String baseUrl = url;
        int index = baseUrl.indexOf('/', 8);
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index);
        }

        String rt = null;
        try {
            URI uri = new URI(baseUrl);
            rt = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Without a host, the cut URL itself is shortened, so a scheme-less input still produces a
        // name.
        if (rt == null || rt.isEmpty()) {
            rt = baseUrl;
        }

        if (rt.startsWith(CipherStrings.decrypt("", ""))) {
            rt = rt.substring(4);
        } else if (rt.startsWith(CipherStrings.decrypt("", ""))) {
            rt = rt.substring(2);
        }

        index = rt.indexOf('.');
        if (index != -1 && index != 0) {
            rt = rt.substring(0, index);
        }

        return rt;
    }

    public static boolean isSameHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String needRemove = CipherStrings.decrypt("", "");
        if (url.endsWith(needRemove)) {
            url = url.substring(0, url.length() - 5);
        }

        String host = "";
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        int index = url.indexOf(host);
        if (index >= 0) {
            index = url.indexOf('/', index);
            if (index == -1 || index == url.length() - 1) {
                return true;
            }
        }

        return false;
    }

    public static boolean isWebUrl(String url) {
        try {
            // `Patterns.WEB_URL` alone accepts scheme-less text like "example.com"; requiring
            // `java.net.URL` and `toURI` to succeed as well rejects it. A null url throws inside
            // the matcher and also returns false.
            if (Patterns.WEB_URL.matcher(url).matches()) {
                URL webUrl = new URL(url);
                webUrl.toURI();
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * `offset` is sent as a one-element string array under the first extra key; `subject`,
     * `description` and `fileName` go under the next three. The action and MIME type are decrypted
     * constants.
     */
    public static Intent buildShareIntent(String offset, String description, String subject, String fileName) {
        Intent emailIntent = new Intent(CipherStrings.decrypt("", ""));
        emailIntent.putExtra(CipherStrings.decrypt("", ""), new String[]{offset});
        emailIntent.putExtra(CipherStrings.decrypt("", ""), subject);
        emailIntent.putExtra(CipherStrings.decrypt("", ""), description);
        emailIntent.putExtra(CipherStrings.decrypt("", ""), fileName);
        emailIntent.setType(CipherStrings.decrypt("", ""));
        return emailIntent;
    }

    public static void showSnackbarRes(final Activity activity, final int id) {
        try {
            // With a hook installed, the string is resolved here on the caller's thread before the
            // action runs on the UI thread.
            if (pendingAction != null) {
                pendingMessage = activity.getString(id);
                activity.runOnUiThread(pendingAction);
                return;
            }

            final View view = activity.findViewById(android.R.id.content);
            // Without a content view nothing is shown; a `NullPointerException` is built only so
            // that `Log.e` records a stack trace.
            if (view == null) {
                NullPointerException npe = new NullPointerException(CipherStrings.decrypt("", ""));
                Log.e(logTag, CipherStrings.decrypt("", ""), npe);
                return;
            }

            Snackbar.make(view, id, Snackbar.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().logException(activity, ex);
            // 显示系统提示信息
            showToast(activity, id);
        }
    }

    /**
     * Follows the same hook, snackbar and fallback order as `showSnackbarRes`, but the fallback
     * toast uses the raw text with `LENGTH_SHORT`.
     */
    public static void showSnackbarText(final Activity activity, String text) {
        try {
            if (pendingAction != null) {
                pendingMessage = text;
                activity.runOnUiThread(pendingAction);
                return;
            }

            final View view = activity.findViewById(android.R.id.content);
            if (view == null) {
                NullPointerException npe = new NullPointerException(CipherStrings.decrypt("", ""));
                Log.e(logTag, CipherStrings.decrypt("", ""), npe);
                return;
            }

            Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.getInstance().logException(activity, ex);
            // 显示系统提示信息
            ToastUtils.showToast(activity, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Delegates to `ToastUtils.showToastRes`, which is also the fallback path of
     * `showSnackbarRes`.
     */
    public static void showToast(final Context context, final int resId) {
        ToastUtils.showToastRes(context, resId);
    }
}
