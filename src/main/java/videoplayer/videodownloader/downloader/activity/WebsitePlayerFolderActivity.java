/*
 * Download-list screen that hosts a DownloadListFragment and shows an ad container only in
 * portrait. When opened with a certain intent extra, it either shows a download prompt for a
 * record id or marks itself to send the user back to the main activity. The flags set in onCreate
 * are read in finish, which sets a BrowserActivity.pendingAction code, reports an event and brings
 * MainActivity forward. Back key and toolbar Up both leave the fragment's selection mode before
 * they close the screen.
 */
package videoplayer.videodownloader.downloader.activity;

import app.ads.AdManagerProvider;
import app.ads.AppOpenAdManager2;
import app.dialog.DownloadPromptDialogs;
import app.download.ui2.DownloadListFragment;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.main.BrowserActivity;
import app.util2.EventReporter;
import app.util2.RemoteConfig;

import adbase.AdManagerBase;

import app.event.ViewerClosedEvent;

import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.ThreadMode;

import videoplayer.videodownloader.downloader.lifecycle.RateFileLife;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

public class WebsitePlayerFolderActivity extends StoragePermissionActivity {
    private LinearLayout container;
    private DownloadListFragment fragment;
    /**
     * Set in onCreate only on the prompt branch. finish acts on it only when fromExternal is also
     * true.
     */
    public boolean openFileOnExit = false;
    public boolean returnToMain = false;
    /**
     * Public and not assigned in this class. finish uses it to choose the pendingAction code and
     * the event it reports.
     */
    public boolean fromExternal = false;

    @Override
    public void finish() {
        // super.finish only schedules the close, so the ad check and the intents below still run
        // in this call.
        super.finish();
        AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        if(openFileOnExit) {
            if(fromExternal) {
                BrowserActivity.pendingAction = 5;
                EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                Intent intent = new Intent(this, MainActivity.class);
                // REORDER_TO_FRONT moves an existing MainActivity in the task to the top instead
                // of creating another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
        // For example, returnToMain true with fromExternal false sets pendingAction to 7, and with
        // fromExternal true it sets 6; both cases then bring MainActivity to the front.
        if(returnToMain) {
            if(fromExternal) {
                EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                BrowserActivity.pendingAction = 6;
            } else {
                EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                BrowserActivity.pendingAction = 7;
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets the ad container to GONE, so it takes no layout space. Any other
        // orientation makes it visible again.
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.websitePlayerFolder);
        edgeToEdge(findViewById(ViewIds.rootLayout));
        
        getLifecycle().addObserver(new RateFileLife(this));
        
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        // Looking the fragment up first reuses the one the fragment manager restores after
        // recreation, so a second copy is not added on top of it.
        fragment = (DownloadListFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragmentContainer);
        if (fragment == null) {
            fragment = DownloadListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, fragment).commit();
        }
        
        container = findViewById(ViewIds.container);
        
        // The outer extra gates both flags; when it is false or absent, finish only runs the ad
        // check. The inner extra chooses between the prompt and the return-to-main branch.
        if (getIntent() != null && getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false)) {
            boolean affectFlag = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);
            if(affectFlag) {
                // When the id extra is absent, -1 is used and passed to the prompt as is.
                long id = getIntent().getLongExtra(CipherStrings.decrypt("", ""), -1);
                
                DownloadPromptDialogs.INSTANCE.showDownloadPrompt(this, id);
                    
                openFileOnExit = true;
            } else {
                returnToMain = true;
                EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }
        }
        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewerClosedEvent event) {
        // The ad shows only when the remote flag is on and converted is false. converted is reset
        // afterwards, so one conversion suppresses at most one such event.
        if(RemoteConfig.isStringEqualsFlag(this) && !AcePlayerActivity.converted) {
            AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        }
        AcePlayerActivity.converted = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In selection mode, Back only leaves that mode and returns true, so the activity
            // stays open.
            if (fragment != null && fragment.isSelectionMode()) {
                fragment.exitSelectionMode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up follows the same rule as Back. Outside selection mode it calls onBackPressed, so both
        // paths share the same back handling.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (fragment != null && fragment.isSelectionMode()) {
                fragment.exitSelectionMode();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // The ad container is attached and loaded on every resume in portrait, not only on the
            // first.
            AdManagerBase adManager = AdManagerProvider.adManager;
            adManager.attach(this, container);
            adManager.load(this);
        }
        
        if(DownloadPromptDialogs.INSTANCE.isRecordSaved()) {
            // The saved flag is cleared before the event is reported, so each save is reported
            // once even though onResume runs many times.
            DownloadPromptDialogs.INSTANCE.setRecordSaved(false);
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
    }
}
