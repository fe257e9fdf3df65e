/*
 * Takes text from the launching intent, cuts it to begin at a marker substring, then either hands
 * it to LinkResolver or reopens MainActivity with it as data, and closes.
 */
package videoplayer.videodownloader.downloader.old.activity;


import app.ids.CipherStrings;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.download.util.LocaleHelper;

import app.ranking.LinkResolver;

import launch.LaunchHook;

import app.util2.EventReporter;

import videoplayer.videodownloader.downloader.activity.MainActivity;

public class ShareIntoActivity extends StoragePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchHook.apply(this);
        monitor.ScreenMonitor.apply(this);
        Intent intent = getIntent();
        String actionText = "";
        // Empty text when the intent or extra is missing routes to MainActivity below.
        if (intent != null && intent.hasExtra(CipherStrings.decrypt("", ""))) {
            actionText = intent.getStringExtra(CipherStrings.decrypt("", ""));
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity forward rather than stacking a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!TextUtils.isEmpty(actionText) && actionText.contains(CipherStrings.decrypt("", ""))) {
            try {
                // Keeps text from the first marker on; a parse failure is only logged, leaving
                // mainIntent without data.
                actionText = actionText.substring(actionText.indexOf(CipherStrings.decrypt("", "")));
                mainIntent.setData(Uri.parse(actionText));
            } catch (Exception e) {
                app.logging.ErrorLogger.getInstance().logException(this, e);
                e.printStackTrace();
            }
            EventReporter.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        } else {
            EventReporter.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        if (!TextUtils.isEmpty(actionText) && (LocaleHelper.startsWithAnyPrefix(this, actionText)
                || LocaleHelper.matchesAnyKeyword(this, actionText)
        )) {
            // Strips two substrings for the resolver only; mainIntent keeps the earlier text.
            actionText = actionText.replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "");
            LinkResolver.getInstance().resolveUrl(this, actionText, false);
        } else {
            startActivity(mainIntent);
        }
        // Reached on both branches, so this activity never stays open.
        finish();
    }
}
