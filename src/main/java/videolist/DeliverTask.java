/*
 * Runs on the UI thread and hands the loaded videos and the originating query to the callback, if
 * one is set.
 */
package videolist;

import java.util.ArrayList;

class DeliverTask implements Runnable {

    final ArrayList videos;
    final LoadTask loadTask;

    DeliverTask(LoadTask loadTask1, ArrayList arraylist) {
        loadTask = loadTask1;
        videos = arraylist;
    }

    @Override
    public void run() {
        if (loadTask.callback != null) {
            loadTask.callback.deliver(videos, loadTask.query);
        }
    }
}
