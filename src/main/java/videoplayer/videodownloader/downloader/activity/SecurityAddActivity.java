/*
 * Record list screen that runs the base setup and then applies the stored locale and, after that,
 * the theme to itself.
 */
package videoplayer.videodownloader.downloader.activity;

import android.os.Bundle;

import app.screen.RecordListActivity;

import app.locale.LocaleHelper;

import app.theme.ThemeHelper;

public class SecurityAddActivity extends RecordListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.apply(this);
        ThemeHelper.apply(this);
    }
}
