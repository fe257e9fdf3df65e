/*
 * Starts an asynchronous video load whose results reach the callback on the UI thread.
 */
package videolist;

import android.app.Activity;

public class VideoLister {

    public void loadVideos(Activity context, VideoListCallback<VideoItem> callback) {
        new VideoQuery().loadAsync(context, callback);
    }
}
