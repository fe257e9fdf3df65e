/*
 * Main-thread half of the fetch: it clears the AppState running flags and hides progress. It then
 * presents and caches a non-empty list, or reports the empty result.
 */
package videoplayer.videodownloader.downloader.twelve.facebook.activity;

import app.download.support.MediaRecordHelper;
import app.ids.CipherStrings;
import app.model3.AppState;
import app.util2.EventReporter;

import java.util.ArrayList;

class FetchResultTask implements Runnable {
  final ArrayList result;
  final FetchTask task;

  FetchResultTask(FetchTask task, ArrayList result) {
    this.task = task;
    this.result = result;
  }

  @Override
  public void run() {
    AppState.running = false;
    AppState.lastVersion = "";
    task.activity.hideProgress();
    if (!result.isEmpty()) {
      task.activity.handleResults(task.url, result, true);
      // An empty list is never cached, so the same URL is fetched again next time.
      task.activity.resultCache.put(task.url, result);
    } else {
      MediaRecordHelper.handleEmptyResult(task.activity, task.url);
      EventReporter.logEvent(task.activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")

      );
    }
  }
}
