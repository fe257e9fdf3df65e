/*
 * Decides whether a URL's host should be blocked, using two host sets read from raw resources and
 * several rules gated by RemoteConfig. The constructor starts loading both lists on TaskExecutor,
 * so shouldBlockUrl can run before the sets are filled and then applies only the fixed rules.
 * Hosts are compared exactly after one decrypted prefix is stripped, so other subdomains do not
 * match list entries. A static flag set by allowTemporarily lets a fixed group of hosts through
 * for three seconds.
 */
package app.util2;


import app.ids.CipherStrings;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import app.settings.TaskExecutor;
import app.ids.RawIds;

public class UrlBlocker {

    private static final String TAG = CipherStrings.decrypt("", "");
    private static final String EXTRA_TEXT = CipherStrings.decrypt("", "");
    private static final String EXTRA_LABEL = CipherStrings.decrypt("", "");

    /**
     * Static, so it affects every UrlBlocker instance at once.
     */
    public static boolean temporarilyAllowed;

    private final Set<String> primaryBlockList = new HashSet<>();
    private final Set<String> secondaryBlockList = new HashSet<>();

    private boolean enabled;

    public UrlBlocker(Application application, boolean enabled) {
        // The sets are created per instance and are always empty here, so every construction
        // starts a load.
        if (primaryBlockList.isEmpty()) {
            loadBlockLists(application);
        }

        this.enabled = enabled;
    }

    private static String extractHost(String url) throws URISyntaxException {
        int afterAuthorityIndex = url.indexOf('/', 8);
        if (afterAuthorityIndex != -1) {
            url = url.substring(0, afterAuthorityIndex);
        }
        final String host = new URI(url).getHost();
        if (host == null) {
            // When URI finds no host, the trimmed string itself is returned and used for matching.
            return url;
        }
        if (host.startsWith(CipherStrings.decrypt("", ""))) {
            // Removes exactly four characters from the front when the host starts with the
            // decrypted prefix.
            return host.substring(4);
        }
        return host;
    }

    private void loadBlockLists(final Application application) {
        // Runs off the caller's thread, so the sets fill in the background.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                BufferedReader secondaryReader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(
                            application.getResources().openRawResource(RawIds.primaryBlockList)));
                    final long startTime = System.currentTimeMillis();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Skip empty lines and lines that start with the ignored prefix
                        if (!TextUtils.isEmpty(line) && !line.startsWith(CipherStrings.decrypt("", ""))) {
                            primaryBlockList.add(line);
                        }
                    }

                    // Opened only after the primary list has been fully read; an IOException there
                    // means the secondary list is not read.
                    secondaryReader = new BufferedReader(new InputStreamReader(
                            application.getResources().openRawResource(RawIds.secondaryBlockList)));
                    while ((line = secondaryReader.readLine()) != null) {
                        // Skip empty lines and lines that start with the ignored prefix
                        if (!TextUtils.isEmpty(line) && !line.startsWith(CipherStrings.decrypt("", ""))) {
                            secondaryBlockList.add(line);
                        }
                    }

                    Log.d(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")
                            + (System.currentTimeMillis() - startTime)
                            + CipherStrings.decrypt("", ""));
                } catch (IOException e) {
                    Log.wtf(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), e);
                } finally {
                    // Both readers are passed to closeQuietly, including one still null because
                    // its opening was never reached.
                    UrlUtils.closeQuietly(reader);
                    UrlUtils.closeQuietly(secondaryReader);
                }
            }
        });
    }

    public static void allowTemporarily() {
        // Set at once and reset by a runnable posted for 3000 ms later.
        temporarilyAllowed = true;

        try {
            // The Handler is bound to the calling thread's Looper, so the reset runs on that
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    temporarilyAllowed = false;
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shouldBlockUrl(Context context, String url) {
        // A disabled blocker or a null URL always lets the request through.
        if (!enabled || url == null) {
            return false;
        }

        // This gated rule is checked on the raw URL string before any host parsing.
        if (RemoteConfig.isFlagM0Enabled(context)
                && url.startsWith(CipherStrings.decrypt("", ""))
                && url.contains(CipherStrings.decrypt("", ""))) {
            return true;
        }

        String host;
        try {
            host = extractHost(url);
        } catch (URISyntaxException e) {
            // A URL that cannot be parsed is allowed rather than blocked.
            Log.d(TAG, CipherStrings.decrypt("", "") + url + CipherStrings.decrypt("", ""), e);
            return false;
        }

        // 短暂放行
        if (temporarilyAllowed
                && (host.equals(CipherStrings.decrypt("", ""))
                || host.equals(CipherStrings.decrypt("", ""))
                || host.equals(CipherStrings.decrypt("", ""))
                || host.equals(CipherStrings.decrypt("", ""))
                || host.equals(CipherStrings.decrypt("", ""))
                || host.equals(CipherStrings.decrypt("", "")))) {
            // The temporary allowance covers only six exact hosts and is checked before the A0
            // rule and both lists, so it overrides them.
            return false;
        }

        // When flag A0 is on, two exact hosts are blocked and the full URL is logged through
        // DiagnosticLogger.
        if (RemoteConfig.isFlagA0Enabled(context)
                && (host.equals(CipherStrings.decrypt("", ""))
                || host.equals(CipherStrings.decrypt("", "")))) {
            DiagnosticLogger.log(context, CipherStrings.decrypt("", "") + url);

            return true;
        }

        // 检查主要黑名单
        if (primaryBlockList.contains(host)) {
            Log.d(TAG, CipherStrings.decrypt("", "") + url + CipherStrings.decrypt("", ""));
            return true;
        }

        // 检查次要黑名单
        boolean shouldBlockUrl = secondaryBlockList.contains(host);
        if (shouldBlockUrl) {
            Log.d(TAG, CipherStrings.decrypt("", "") + url + CipherStrings.decrypt("", ""));
            EventReporter.reportDirect(context, CipherStrings.decrypt("", ""), host);
        }

        return shouldBlockUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
