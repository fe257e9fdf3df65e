/*
 * Supplies the hooks a viewer base screen calls to report progress, name the title, react to item
 * changes and rename items. updateProgress saves progress on the matching record in RecordStore,
 * posts a RecordStateEvent and reports usage events. renameItem on a record that is not yet
 * starred shows a loading dialog and runs convertRecord on TaskExecutor. convertRecord runs an
 * FFmpeg command, points the record at the new file, marks the record starred whatever the
 * outcome, and goes back to the UI thread to close the dialog and show a toast.
 */
package videoplayer.videodownloader.downloader.activity;

import android.supprot.design.widgit.vo.Record;
import android.widget.Toast;

import app.ads.AppOpenAdManager2;
import bus.EventBus;
import conversion.ConversionEvent;
import app.diagnostics.UsageTracker;
import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.main.BrowserActivity;
import app.download.util.AppSettings;
import messages.RecordStateEvent;
import app.records.RecordStore;
import support.TitleFormatter;
import app.settings.TaskExecutor;
import app.util2.EventReporter;
import app.util2.LoadingDialog;
import app.util2.RemoteConfig;
import app.util2.SettingsStore;
import app.util2.ToastUtils;
import app.viewer.ImageViewerActivity;

import java.io.File;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

public class AcePlayerActivity extends ImageViewerActivity {

   /**
    * Set true after a successful conversion; nothing in this class sets it back to false.
    */
   public static boolean converted = false;

    @Override
    public boolean isItemLoaded() {
        return true;
    }

    @Override
    public void updateProgress (long currentId, int progress) {
        // A missing record skips the store update and the prefix branch, and falls through to the
        // generic reporting below.
        Record record = RecordStore.getInstance().findRecordById(this, currentId);
        if (record != null) {
            record.setProgress(progress);
            record.setVisible(true);
            RecordStore.getInstance().updateRecordValue(this, record);
            EventBus.getInstance().post(new RecordStateEvent(record.getSize(), record.getProgress()));
            // Records whose name starts with this prefix report their own events and return early,
            // so they never reach the user-level step below.
            if (record.getName() != null && record.getName().startsWith(CipherStrings.decrypt("", ""))) {
                EventReporter.reportDirect(this, BrowserActivity.pendingUrl, CipherStrings.decrypt("", ""));
                EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                if (getIntent() != null && getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false)) {
                    EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
                if (getIntent() != null && getIntent().getBooleanExtra(CipherStrings.decrypt("", ""), false)) {
                    EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
                return;
            }
        }

        // Also reached when no record matches currentId.
        if (SplashActivity.firstLaunch) {
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        UsageTracker.reportValue(this, CipherStrings.decrypt("", ""));
        AppSettings store = AppSettings.getInstance(this);
        // Only raises the level, so a level already at 9 or above stays as it is and the event
        // below is not reported again.
        if (store.getUserLevel() < 9) {
            AppSettings.getInstance(this).setUserLevel(9);
            AppSettings.getInstance(this).save(this);
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
    }

    @Override
    public String getCurrentTitle() {
        return TitleFormatter.getInstance().formatTitle(this);
    }

    @Override
    public void loadSingleItem() {
        EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    @Override
    public void onItemChanged(long currentId) {
        if (RemoteConfig.isStringEqualsFlag(this)) {
            AppOpenAdManager2.INSTANCE.showForLaunch(this);
        }
        // Ids of zero or below are not saved as the last update time.
        if (currentId > 0) {
            SettingsStore.getInstance(this).setLastUpdateTime(currentId);
            SettingsStore.getInstance(this).saveSettings(this);
        }
    }

    @Override
    public boolean renameItem (long currentId, final String newName) {
        Record record = RecordStore.getInstance().findRecordById(this, currentId);
        if (record != null) {
            EventReporter.reportChunkedExtra(this, record.getDescription(), record.getName(), newName);
            if (!record.getStarred()) {
                LoadingDialog.showOrUpdateDialog(this, getString(ResourceIds.converting), false);
                // The FFmpeg call blocks, so it runs on the executor rather than the UI thread.
                TaskExecutor.getInstance().execute(() -> convertRecord(record));
                return true;
            }
        }
        return false;
    }

    // Runs the conversion command; on success the record points to the new file and the original is removed.
    private void convertRecord(final Record record) {
        String path = record.getFilePath(this);
        String suffix;
        String newPath;
        boolean success = false;
        // When the marker is found, everything from its last occurrence is replaced by the new
        // ending; when it is absent, the new ending is simply appended to the full path.
        int index = path.lastIndexOf(CipherStrings.decrypt("", ""));
        if (index < 0) {
            newPath = path + CipherStrings.decrypt("", "");
        } else {
            newPath = path.substring(0, index) + CipherStrings.decrypt("", "");
        }
        if (index < 0) {
            suffix = CipherStrings.decrypt("", "") + path + CipherStrings.decrypt("", "") + newPath;
        } else {
            suffix = CipherStrings.decrypt("", "") + path + CipherStrings.decrypt("", "") + newPath;
        }
        try {
            // mobile-ffmpeg returns 0 for a successful run; any other code is treated as failure.
            if (com.arthenica.mobileffmpeg.FFmpeg.execute(suffix) == 0) {
                // Keeps only the text after the last '/', so "/a/b/c.x" gives "c.x".
                record.setFileName(newPath.substring(newPath.lastIndexOf('/') + 1));
                RecordStore.getInstance().updateRecordState(this, record);
                File file = new File(path);
                // The source file is deleted only after the record has been saved with the new
                // name.
                file.delete();
                success = true;
                converted = true;
                EventBus.getInstance().post(new ConversionEvent(record));
            } else {
                // On failure the output file, which may be partial, is removed and the record
                // keeps its old file.
                File file = new File(newPath);
                file.delete();
            }
        } catch (Throwable throwable) {
            // An exception leaves success false, so the failure toast is still shown and the
            // record is still starred below.
            throwable.printStackTrace();
        }
        // Starring happens on every outcome, so renameItem will not try the same record again.
        record.setStarred(true);
        RecordStore.getInstance().updateRecordValue(this, record);
        final boolean result = success;
        runOnUiThread(() -> notifyConversionResult(result));
    }

    private void notifyConversionResult(boolean success) {
        LoadingDialog.dismissDialogSafely(this);
        ToastUtils.showToast(this, getString(success ? ResourceIds.convert_success : ResourceIds.convert_failed), Toast.LENGTH_LONG);
        if (success) {
            // Only a successful conversion closes the screen; after a failure the user stays on
            // it.
            finish();
        }
    }

}
