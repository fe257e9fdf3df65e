/*
 * Holds the process-wide Android Context in a static field and offers three gatekeeper methods.
 * Each gatekeeper checks its inputs and, only when the check passes, builds an event with
 * EventFactory and posts it to the EventDispatcher singleton, returning true exactly when an event
 * was dispatched. The nested interfaces describe callbacks for result checks, chunk-writer
 * creation, file processing and progress reporting. setAppContext must run before callers rely on
 * getAppContext, which returns null until then.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.events.EventDispatcher;
import app.events.EventFactory;
import app.files.ProcessedFile;
import app.model.DownloadTask;
import app.output.ChunkWriter;
import app.progress.ProgressInfo;
import app.task.TaskValidator;

public class AppContextHolder {
    public interface ResultChecker{
        int checkResult(int resultId,String operation,String nextState);
        int checkPair(String key,String value);
    }
    public interface FileHandlerFactory{
        ChunkWriter create(String path)throws IOException;
    }
    public interface FileProcessor{
        boolean isReady();
        ProcessedFile process(File file)throws IOException;
    }
    public interface ProgressCallback{
        int onProgress(int resId,String path, String key, long total);
    }
    /**
     * Keeps whatever Context was last passed to setAppContext for the life of the process; the
     * lint warning about static Context fields is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    public static Context getAppContext() {
        return appContext;
    }
    public static void setAppContext(Context context) {
        appContext = context;
    }
    /**
     * Needs both path and name non-null, then treats any nonzero validator.check result as a pass
     * and carries that result into ProgressInfo. For example, a check returning 3 posts a progress
     * event with ProgressInfo(3, name, path) and returns true, while 0 posts nothing and returns
     * false.
     */
    public static boolean enqueueCheckedTask(int taskId,long totalBytes,String fileName,String filePath,TaskValidator validator){

        if(filePath!=null&&fileName!=null) {
            int result=validator.check(fileName,taskId);
            if(result!=0){
                EventDispatcher.getInstance().dispatch(
                        EventFactory.createProgressEvent(taskId,totalBytes,new ProgressInfo(result,fileName,filePath)));
                return true;
            }
            return false;
        }else{
            return false;
        }
    }
    public static boolean enqueueFileTask(int taskId, String fileName, boolean skip, boolean includeSuffix){

        // skip is tested first, so it overrides a file that exists.
        if(skip){
            return false;
        }
        if(fileName!=null) {
            File file = new File(fileName);
            // A file event is posted only when the named path exists on disk; a null name or a
            // missing file gives false with no event.
            if(file.exists()){
                EventDispatcher.getInstance().dispatch(EventFactory.createFileEvent(taskId,file,includeSuffix));
                return true;
            }
            return false;
        }else{
            return false;
        }
    }
    /**
     * validator must be non-null, and the task is only read for its URL and name after isValid
     * accepts it.
     */
    public static boolean enqueueTaskIfValid(int taskId, DownloadTask task, TaskValidator validator, boolean retry){

        if(validator.isValid(task)){
            EventDispatcher.getInstance().dispatch(EventFactory.createTaskEvent(taskId,task.getUrl(),task.getFileName(),retry));
            return true;
        }
        return false;
    }
}
