/*
 * Decides at startup whether to offer one of several resume or continue prompts, to load an
 * interstitial ad, or to set BrowserActivity.showStartupDialog. showDialog runs its checks on a
 * background coroutine and loads an ad as soon as it finds a resumable download or a playable
 * file. If it finds neither, it sets the flag. showDialogWithHandler walks the same checks in the
 * same order but offers the matching prompt through PromptDialogManager, and it stops at the first
 * helper that returns true. Every coroutine here is launched on one lazily created MainScope, and
 * each prompt helper switches to the main dispatcher before showing anything.
 */
package app.dialog

import android.os.Handler
import android.supprot.design.widgit.vo.Record
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.ads.InterstitialAdManager
import app.records.RecordStore
import app.download.DownloadManager
import app.download.support.MediaRecordHelper
import app.download.util.AppSettings
import app.download.util.FileHelper
import app.ids.CipherStrings
import app.main.BrowserActivity
import app.model3.AppState
import app.model3.ResourceRecord
import app.prompt.PromptKind
import app.db.RecordStore as ResourceRecordStore
import app.util2.DiagnosticLogger
import app.util2.DownloadController
import app.util2.SettingsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import videoplayer.videodownloader.downloader.activity.AcePlayerActivity
import videoplayer.videodownloader.downloader.twelve.activity.VideoPlayerActivity
import java.io.File

object StartInquiryDialogHelper {
    
    /**
     * Passed to showDialogOnUiThread, and its onConfirm runs only when the FOURTH prompt's
     * listener reports confirmation.
     */
    interface DialogCallback {
        fun onConfirm()
    }
    
    /**
     * Shared by every launch in this object; it stays null until the first call to
     * getOrCreateScope.
     */
    private var scope: CoroutineScope? = null;
    /**
     * Returns the same MainScope on every call after the first, and each caller picks its own
     * dispatcher when it launches.
     */
    private fun getOrCreateScope(): CoroutineScope {
        if (scope == null) {
            scope = MainScope();
        }
        return scope!!;
    };
    
    /**
     * Shows no prompt itself: the first check that finds something to resume or play loads an
     * interstitial ad and ends the coroutine, and the flag is set only when every check fails.
     */
    fun showDialog(activity: FragmentActivity) {
        // When MediaRecordHelper.isAvailable is true, no store is queried: the flag is set at once
        // on the calling thread.
        if (MediaRecordHelper.isAvailable(activity)) {
            BrowserActivity.showStartupDialog = true;
            return;
        }
        // Called before the background work starts, so it has already run by the time any later
        // check can return.
        PromptDialogManager.getInstance().resetShowing();
        getOrCreateScope().launch(Dispatchers.IO) {
            // A positive count in either store is enough; for example, zero records and two
            // entries still loads the ad.
            val recordCount = RecordStore.getInstance().countRecords(activity);
            val entryCount = ResourceRecordStore.getInstance().countEntries(activity);
            if (recordCount > 0 || entryCount > 0) {
                
                InterstitialAdManager.getInstance().load(activity);
                return@launch;
            }

            val record = RecordStore.getInstance().findLatestRecord(activity);
            val resourceRecord = ResourceRecordStore.getInstance().findCurrent(activity);
            // Only the Record's file is tested on disk; a non-null resourceRecord counts as
            // present without any file check.
            val fileExists =
                (record != null && record!!.resolveFile(activity).exists()) || resourceRecord != null;
            if (fileExists) {
                InterstitialAdManager.getInstance().load(activity);
                return@launch;
            }
            // The stored homepage value is compared with an activity's simple class name to choose
            // which store is searched, with getLastUpdateTime used as the lookup id.
            if (TextUtils.equals(SettingsStore.getInstance(activity).getHomepageUrl(), AcePlayerActivity::class.java.simpleName)) {
                val record = RecordStore.getInstance()
                    .findRecordById(activity, SettingsStore.getInstance(activity).getLastUpdateTime())
                if (record != null) {
                    val file = File(record.getFilePath(activity))
                    if (file.exists()) {
                        InterstitialAdManager.getInstance().load(activity)
                        return@launch
                    }
                }

            } else if (TextUtils.equals(SettingsStore.getInstance(activity).getHomepageUrl(), VideoPlayerActivity::class.java.simpleName)) {

                // A value of zero or less is not used as an id; the string from
                // AppSettings.getAppId is then tested as a file path, and an empty string skips
                // the test.
                if (SettingsStore.getInstance(activity).getLastUpdateTime() > 0L) {
                    val v = ResourceRecordStore.getInstance()
                        .findById(activity, SettingsStore.getInstance(activity).getLastUpdateTime())
                    if (v != null && File(v.getText()).exists()) {
                        InterstitialAdManager.getInstance().load(activity);
                        return@launch
                    }
                } else if (!TextUtils.isEmpty(
                        AppSettings.getInstance(activity).getAppId()
                    )
                ) {
                    if (File(AppSettings.getInstance(activity).getAppId()).exists()) {
                        InterstitialAdManager.getInstance().load(activity)
                        return@launch
                    }
                }

            }
            // A theme index of zero or more loads the ad unless BrowserActivity.openedFromIntent
            // is true, and in that case execution falls through to the flag.
            if (SettingsStore.getInstance(activity).getThemeIndex() >= 0) {
                if (!BrowserActivity.openedFromIntent) {
                    InterstitialAdManager.getInstance().load(activity)
                    return@launch;
                }
            }
            // Reached only when no earlier check returned from the coroutine.
            BrowserActivity.showStartupDialog = true;
        }
    }

    // Shows the first prompt that applies; later checks run only while no prompt has been shown.
    fun showDialogWithHandler(activity: FragmentActivity, handler: Handler) {
        // Captured and written inside the coroutine; once a prompt helper returns true, every
        // later block is skipped, so later checks never run.
        var dialogShown = false;
        getOrCreateScope().launch(Dispatchers.IO) {
            val hasRecords = RecordStore.getInstance().countRecords(activity) > 0;
            // Each log call records the outcome of the check just before it; the message text
            // comes from CipherStrings.decrypt.
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + (if (hasRecords) CipherStrings.decrypt("", "") else CipherStrings.decrypt("", "")));
            
            val hasEntries = ResourceRecordStore.getInstance().countEntries(activity) > 0;
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + (if (hasEntries) CipherStrings.decrypt("", "") else CipherStrings.decrypt("", "")));
            
            // Passes both flags on, so a confirmation resumes only the stores that actually had
            // data.
            if (hasRecords || hasEntries) {
                dialogShown = showResumeDownloadingDialog(activity, handler, hasRecords, hasEntries);
            }
            
            if (!dialogShown) {
                val record = RecordStore.getInstance().findLatestRecord(activity);
                DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + (if (record != null) CipherStrings.decrypt("", "") else CipherStrings.decrypt("", "")));
                
                val resourceRecord = ResourceRecordStore.getInstance().findCurrent(activity);
                DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + (if (resourceRecord != null) CipherStrings.decrypt("", "") else CipherStrings.decrypt("", "")));
                
                // Same rule as in showDialog: for example, a null record with a found
                // resourceRecord still counts as present.
                val fileExists = (record != null && record!!.resolveFile(activity).exists()) || resourceRecord != null;
                if (fileExists) {
                    // record may be null here; the helper then opens resourceRecord, which must be
                    // non-null for fileExists to be true.
                    dialogShown = showPlayImmediatelyDialog(activity, record, resourceRecord);
                }
            }
            
            if (!dialogShown) {
                if (TextUtils.equals(SettingsStore.getInstance(activity).getHomepageUrl(), AcePlayerActivity::class.java.simpleName)) {
                    DiagnosticLogger.log(activity, CipherStrings.decrypt("", ""));
                    val record = RecordStore.getInstance()
                        .findRecordById(activity, SettingsStore.getInstance(activity).getLastUpdateTime())
                    if (record != null) {
                        val filePath = record.getFilePath(activity)
                        val exists = java.io.File(filePath).exists()
                        DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + filePath + CipherStrings.decrypt("", "") + exists + CipherStrings.decrypt("", ""))
                        if (exists) {
                            // The prompt is offered only when the file at the record's path exists
                            // on disk.
                            dialogShown = showContinuePlayingWebsiteDialog(activity, record)
                        }
                    }
                } else if (TextUtils.equals(SettingsStore.getInstance(activity).getHomepageUrl(), VideoPlayerActivity::class.java.simpleName)) {
                    DiagnosticLogger.log(activity, CipherStrings.decrypt("", ""));
                    if (SettingsStore.getInstance(activity).getLastUpdateTime() > 0L) {
                        val v = ResourceRecordStore.getInstance()
                            .findById(activity, SettingsStore.getInstance(activity).getLastUpdateTime())
                        if (v != null) {
                            val fileExists = java.io.File(v.getText()).exists()
                            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + v.getText() + CipherStrings.decrypt("", "") + fileExists + CipherStrings.decrypt("", ""))
                            if (fileExists) {
                                dialogShown = showContinuePlayingOtherDialog(activity, v)
                            }
                        }
                    } else if (!TextUtils.isEmpty(AppSettings.getInstance(activity).getAppId())) {
                        val fileExists = java.io.File(AppSettings.getInstance(activity).getAppId()).exists()
                        DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + AppSettings.getInstance(activity).getAppId() + CipherStrings.decrypt("", "") + fileExists + CipherStrings.decrypt("", ""))
                        if (fileExists) {
                            // Builds an in-memory ResourceRecord with error code 30 and the app id
                            // string as its cached text, so it can be opened the same way as a
                            // stored entry.
                            val record = ResourceRecord()
                            record.setErrorCode(30)
                            record.withCachedText(AppSettings.getInstance(activity).getAppId())
                            record.setTitle(CipherStrings.decrypt("", ""))
                            dialogShown = showContinuePlayingOtherDialog(activity, record)
                        }
                    }
                }
            }
        }
    }
    
    /**
     * withContext suspends the IO coroutine until show returns on the main thread, so its Boolean
     * is ready to return; the listener callbacks run later, when the user acts.
     */
    private suspend fun showResumeDownloadingDialog(
        activity: FragmentActivity,
        handler: Handler,
        hasRecords: Boolean,
        hasEntries: Boolean,
    ): Boolean {
        var dialogResult = false;
        withContext(Dispatchers.Main) {
            dialogResult = PromptDialogManager.getInstance().show(
                activity,
                PromptKind.FIRST,
                object : PromptDialogManager.PromptListener() {
                    override fun onConfirm() {
                        // Confirmation starts a new IO coroutine on the shared scope, so reading
                        // the store and queuing tasks stay off the main thread.
                        getOrCreateScope().launch(Dispatchers.IO) {
                            if (hasRecords) {
                                MediaRecordHelper.refreshRecordsAsync(activity, handler)
                            }
                            if (hasEntries) {
                                val entries = ResourceRecordStore.getInstance().listAll(activity)
                                // A null or empty list queues nothing and leaves
                                // AppState.lastVersion unchanged.
                                if (entries != null && entries.size > 0) {
                                    for (entry in entries) {
                                        val v =
                                            FileHelper.toDownloadInfo(entry)
                                        FileHelper.queueDownloadTask(activity, v)
                                    }
                                    // For example, three entries queue three download tasks, and
                                    // lastVersion takes the URL of the first entry.
                                    AppState.lastVersion = entries.get(0).getUrl()
                                }
                            }

                        }
                    }

                    override fun onDismiss() {
                        // Dismissing cancels pending downloads and clears backoff states instead
                        // of resuming anything.
                        DownloadManager.getInstance().cancelPending();
                        DownloadController.clearBackoffStates();
                    }
                },
            )
        }
        return dialogResult
    }
    
    private suspend fun showPlayImmediatelyDialog(
        activity: FragmentActivity,
        record: Record?,
        resourceRecord: ResourceRecord?,
    ): Boolean {
        var dialogResult = false;
        withContext(Dispatchers.Main) {
            dialogResult = PromptDialogManager.getInstance().show(
                activity,
                PromptKind.SECOND,
                object : PromptDialogManager.PromptListener() {
                    override fun onConfirm() {
                        if (record != null) {
                            // The resource record wins only when its timestamp is strictly
                            // greater; for example, offset 100 against timestamp 200 opens
                            // resourceRecord, while 200 against 200 opens the record.
                            if (resourceRecord != null && record.getOffset() < resourceRecord.getTimestamp()) {
                                FileHelper.openTaskFile(activity, resourceRecord)
                            } else {
                                // The record is passed both as the item to open and as a
                                // one-element list.
                                MediaRecordHelper.openRecordChecked(activity, record, listOf(record))
                            }
                        } else {
                            // Called only when record is null; the caller's fileExists rule then
                            // guarantees resourceRecord is non-null.
                            FileHelper.openTaskFile(activity, resourceRecord)
                        }
                    }
                },
            )
        }
        return dialogResult
    }
    
    /**
     * Uses the same PromptKind.THIRD as showContinuePlayingOtherDialog; the two differ only in
     * what confirmation opens.
     */
    private suspend fun showContinuePlayingWebsiteDialog(activity: FragmentActivity, record: Record): Boolean {
        var dialogResult = false;
        withContext(Dispatchers.Main) {
            dialogResult = PromptDialogManager.getInstance().show(
                activity,
                PromptKind.THIRD,
                object : PromptDialogManager.PromptListener() {
                    override fun onConfirm() {
                        MediaRecordHelper.openRecordChecked(activity, record, listOf(record))
                    }
                },
            )
        }
        return dialogResult
    }
    
    
    /**
     * Also accepts the unsaved ResourceRecord built in showDialogWithHandler, not just stored
     * entries.
     */
    private suspend fun showContinuePlayingOtherDialog(activity: FragmentActivity, resourceRecord: ResourceRecord): Boolean {
        var dialogResult = false;
        withContext(Dispatchers.Main) {
            dialogResult = PromptDialogManager.getInstance().show(
                activity,
                PromptKind.THIRD,
                object : PromptDialogManager.PromptListener() {
                    override fun onConfirm() {
                        FileHelper.openTaskFile(activity, resourceRecord)
                    }
                },
            )
        }
        return dialogResult
    }
    
    
    /**
     * Safe to call from any thread; runOnUiThread runs the block at once if the caller is already
     * on the UI thread, and otherwise posts it.
     */
    fun showDialogOnUiThread(activity: FragmentActivity, callback: DialogCallback?) {
        activity.runOnUiThread {
            showDialogWithCallback(activity, callback)
        }
    }
    
    /**
     * The result of show is ignored, and with a null callback confirming does nothing.
     */
    private fun showDialogWithCallback(activity: FragmentActivity, callback: DialogCallback?) {
        PromptDialogManager.getInstance().show(
            activity,
            PromptKind.FOURTH,
            object : PromptDialogManager.PromptListener() {
                override fun onConfirm() {
                    callback?.onConfirm()
                }
            },
        )
    }
}
