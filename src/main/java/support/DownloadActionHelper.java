package support;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import app.engine.DownloadTask;
import app.records.RecordStore;
import app.settings.AppContextHolder;
import app.util2.DownloadController;
import app.util2.TaskManager;

/**
 * The app's DownloadController for browser downloads: a record (re)starts on the download engine; while its task runs
 * the app stays in the foreground (TaskManager's service), its progress is kept in the records store, and a failure
 * lets the service end once nothing runs.
 */
public class DownloadActionHelper extends DownloadController {
    private static DownloadActionHelper instance;

    public static synchronized DownloadActionHelper getInstance() {
        if (instance == null) {
            instance = new DownloadActionHelper();
        }
        return instance;
    }

    public void restartRecord(Context context, Record record) {
        startDownload(context, record);
    }

    @Override
    public void notifyTaskChanged(DownloadTask task) {
        TaskManager.getInstance().startService(AppContextHolder.getAppContext());
    }

    @Override
    public void saveTaskState(DownloadTask task) {
        if (task.getTag() instanceof Record) {
            RecordStore.getInstance().updateRecordValue(AppContextHolder.getAppContext(), (Record) task.getTag());
        }
    }

    @Override
    public void notifyFailure(Context context, DownloadTask task) {
        TaskManager.getInstance().updateService(context);
    }
}
