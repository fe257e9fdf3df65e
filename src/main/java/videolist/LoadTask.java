/*
 * Runs the video query on whatever thread executes it, then posts the result to the activity's UI
 * thread. VideoQuery.loadAsync runs it on a new thread.
 */
package videolist;

import android.app.Activity;

import java.util.ArrayList;

class LoadTask implements Runnable {

    final Activity activity;
    final VideoListCallback callback;
    final VideoQuery query;

    LoadTask(VideoQuery query, Activity context, VideoListCallback callback) {
        this.query = query;
        activity = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<VideoItem> toDeliver = VideoQuery.queryVideos(activity);
        activity.runOnUiThread(new DeliverTask(this, toDeliver));
    }
}
