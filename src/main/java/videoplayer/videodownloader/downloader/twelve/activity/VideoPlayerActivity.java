/*
 * Player screen for one ResourceRecord passed through the intent, with buttons to copy the link or
 * caption, share, repost, open the source or download. setupLayout reads the record, registers
 * with EventBus and DownloadTaskManager, then calls setupButtonVisibility. That method picks the
 * buttons from the record's error code, its source and whether the local file exists.
 * onDownloadFinished reveals share and repost when this record's download completes. A
 * PlayerCloseEvent or the completion listener closes the screen, and finish records this in a
 * static flag.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import adunits.AppOpenAdManager;

import app.auth.AuthChecker;

import app.events.DownloadCommandEvent;

import eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.PlayerCloseEvent;

import app.download.util.FileHelper;
import app.download.util.PrefsStore;
import app.download.util.ShareHelper;
import app.download.util.ToastHelper;

import app.db.ClickThrottle;
import app.db.DownloadTaskManager;
import app.db.RecordStore;

import app.model3.AppState;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;

import app.main.PlayerBaseActivity;

import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.GeneralUtils;
import app.util2.RemoteConfig;

public class VideoPlayerActivity extends PlayerBaseActivity implements View.OnClickListener {
    /**
     * Set by setupLayout; if it is null, setupLayout finishes early, and the other methods assume
     * it is non-null.
     */
    public ResourceRecord item;
    /**
     * Set by finish and never reset in this class.
     */
    public static boolean activityFinished = false;
    public static boolean showAdOnResume;
    public static boolean showAdOnReturn;
    public boolean openedFromList;


    /**
     * Empty URL or description hides the matching copy button. Error code 21 hides open-source; 30
     * also hides repost and share; 13 hides repost. Later branches can override these: with code
     * 30 and an existing local file, share and repost end up visible again.
     */
    private void setupButtonVisibility() {
        if (TextUtils.isEmpty(item.getUrl()))
            findViewById(ViewIds.copy_link).setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getDescription()))
            findViewById(ViewIds.copy_caption).setVisibility(View.GONE);
        if (item.getErrorCode() == 21) {
            findViewById(ViewIds.open_source).setVisibility(View.GONE);
        } else if (item.getErrorCode() == 30) {
            findViewById(ViewIds.open_source).setVisibility(View.GONE);
            findViewById(ViewIds.repost).setVisibility(View.GONE);
            findViewById(ViewIds.share).setVisibility(View.GONE);
        } else if (item.getErrorCode() == 13) {
            findViewById(ViewIds.repost).setVisibility(View.GONE);
        }
        // Records whose source contains the CipherStrings marker never show download; all others
        // hide open-source and choose by the local file.
        if (item.getSource().contains(CipherStrings.decrypt("", ""))) {
            findViewById(ViewIds.download).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.open_source).setVisibility(View.GONE);
            // getText holds the local file path.
            if (new File(item.getText()).exists()) {
                findViewById(ViewIds.share).setVisibility(View.VISIBLE);
                findViewById(ViewIds.repost).setVisibility(View.VISIBLE);
                findViewById(ViewIds.download).setVisibility(View.GONE);
            } else {
                findViewById(ViewIds.share).setVisibility(View.GONE);
                findViewById(ViewIds.repost).setVisibility(View.GONE);
                findViewById(ViewIds.download).setVisibility(View.VISIBLE);
                // The download click is bound through ClickThrottle, and only when the button is
                // visible.
                ClickThrottle.bindClick(this::startDownload, findViewById(ViewIds.download));
            }
        }

        findViewById(ViewIds.close).setOnClickListener(this);
        findViewById(ViewIds.copy_link).setOnClickListener(this);
        findViewById(ViewIds.copy_caption).setOnClickListener(this);
        findViewById(ViewIds.repost).setOnClickListener(this);
        findViewById(ViewIds.open_source).setOnClickListener(this);
        findViewById(ViewIds.share).setOnClickListener(this);
    }

    /**
     * Hides the button and stores the record first. If a download is already running, it only
     * stores the source in AppState.lastMessage and shows a toast. Otherwise it marks AppState
     * running, saves the source in AppState and PrefsStore, queues the converted task and posts a
     * DownloadCommandEvent with 1 and the file name.
     */
    private void startDownload(View v) {
        findViewById(ViewIds.download).setVisibility(View.GONE);
        RecordStore.getInstance().insert(this, item);
        if (AppState.running) {
            AppState.lastMessage = item.getSource();
            ToastHelper.showToast(this, getString(ResourceIds.download_in_progress), Toast.LENGTH_SHORT);
        } else {
            AppState.running = true;
            AppState.deviceToken = item.getSource();
            PrefsStore.getInstance(this).putString(CipherStrings.decrypt("", ""), item.getSource());
            ResourceGroup task = FileHelper.toDownloadInfo(item);
            FileHelper.queueDownloadTask(this, task);
            EventBus.getDefault().post(new DownloadCommandEvent(task, 1, item.getFileName()));
        }
    }


    @Override
    public void configure() {
        getWindow().setNavigationBarColor(Color.parseColor(CipherStrings.decrypt("", "")));
    }

    public void onDownloadFinished(ResourceRecord task) {
        // Matched by source: null tasks and other records leave the buttons unchanged.
        if (task != null && TextUtils.equals(task.getSource(), item.getSource())) {
            findViewById(ViewIds.share).setVisibility(View.VISIBLE);
            findViewById(ViewIds.repost).setVisibility(View.VISIBLE);
            findViewById(ViewIds.download).setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so it also covers closes from events, the completion listener
        // and the early exit in setupLayout.
        activityFinished = true;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ViewIds.close) {
            finish();
        } else if (view.getId() == ViewIds.copy_link) {
            // Only the link is re-checked for emptiness; the caption button is hidden when its
            // text is empty.
            if (!TextUtils.isEmpty(item.getUrl())) {
                ShareHelper.copyToClipboard(this, CipherStrings.decrypt("", ""), item.getUrl());
                ToastHelper.showToast(this, getString(ResourceIds.copied), Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == ViewIds.copy_caption) {
            ShareHelper.copyToClipboard(this, CipherStrings.decrypt("", ""), item.getDescription());
            ToastHelper.showToast(this, getString(ResourceIds.copied), Toast.LENGTH_SHORT);
        } else if (view.getId() == ViewIds.share) {
            // Code 21 on devices accepted by RemoteConfig.isManufacturerAndroid12 shares a Uri.
            // Text that is empty or lacks a CipherStrings prefix is parsed directly; otherwise it
            // is treated as a file path and turned into a file Uri. All other records share a copy
            // holding the URL, error code 1 and the cached text.
            if (item.getErrorCode() == 21 && RemoteConfig.isManufacturerAndroid12(this)) {
                Uri uri = TextUtils.isEmpty(item.getText()) || !item.getText().startsWith(CipherStrings.decrypt("", "")) ? Uri.parse(item.getText()) :
                        GeneralUtils.getFileUri(this, new File(item.getText()), CipherStrings.decrypt("", ""));
                ShareHelper.shareFileChooser(this, CipherStrings.decrypt("", ""), uri);
            } else {
                ResourceRecord task = new ResourceRecord();
                task.setUrl(item.getUrl());
                task.setErrorCode(1);
                task.withCachedText(item.getText());
                ShareHelper.shareMedia(this, task, false, null);
            }
        } else if (view.getId() == ViewIds.repost) {
            if (item.getErrorCode() == 21
                    && RemoteConfig.isManufacturerAndroid12(this)) {
                Uri uri = TextUtils.isEmpty(item.getText()) || !item.getText().startsWith(CipherStrings.decrypt("", "")) ? Uri.parse(item.getText()) :
                        GeneralUtils.getFileUri(this, new File(item.getText()), CipherStrings.decrypt("", ""));
                ShareHelper.shareUri(this, uri, CipherStrings.decrypt("", ""));
            } else {
                ResourceRecord task = new ResourceRecord();
                task.setUrl(item.getUrl());
                task.setErrorCode(1);
                task.withCachedText(item.getText());
                String mimeType = null;
                // The MIME type depends on the error code: below 10, 10 to 19, and 20 to 30 each
                // get their own value; 31 and above pass null. Example: code 21 without the
                // manufacturer match falls in the third range.
                if (item.getErrorCode() < 10) {
                    mimeType = CipherStrings.decrypt("", "");
                } else if (item.getErrorCode() < 20) {
                    mimeType = CipherStrings.decrypt("", "");
                } else if (item.getErrorCode() < 31) {
                    mimeType = CipherStrings.decrypt("", "");
                }
                ShareHelper.shareMedia(this, task, true, mimeType);
            }
        } else if (view.getId() == ViewIds.open_source) {
            // Codes below 10 open a URL built from a CipherStrings prefix and the file name when
            // AuthChecker authorises the source, otherwise the source itself; higher codes use
            // openUrlVariant.
            if (item.getErrorCode() < 10) {
                if (AuthChecker.isAuthorized(this, item.getSource())) {
                    ShareHelper.openUrl(this, CipherStrings.decrypt("", "") + item.getFileName());
                } else {
                    ShareHelper.openUrl(this, item.getSource());
                }
            } else {
                ShareHelper.openUrlVariant(this, item.getSource());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppOpenAdManager.INSTANCE.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped so a failure here does not interrupt destruction; registration is skipped when
        // setupLayout exits early without a record.
        try {
            EventBus.getDefault().unregister(this);
            DownloadTaskManager.getInstance().setVideoActivity(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerCloseEvent event) {
        finish();
    }

    @Override
    protected void setupListeners() {
        // The inherited completionListener closes the screen through finish, which also sets
        // activityFinished.
        this.completionListener = () -> {

            finish();
        };
    }

    @Override
    public void setupLayout() {
        // Both extras use keys from CipherStrings; without a record the screen closes before
        // registering anything.
        openedFromList = getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false);
        item = (ResourceRecord) getIntent().getSerializableExtra(CipherStrings.decrypt("", ""));
        if (item == null) {
            finish();
            return;
        }
        // The check prevents a second registration if setupLayout runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Code 13 shows an extra source tip next to the repost rule in setupButtonVisibility.
        if (item != null && item.getErrorCode() == 13) {
            findViewById(ViewIds.source_tip).setVisibility(View.VISIBLE);
        }

        setupButtonVisibility();
        AppState.enabled = true;
        // Cleared again in onDestroy.
        DownloadTaskManager.getInstance().setVideoActivity(this);
    }

}
