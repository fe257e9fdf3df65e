/*
 * Loads the device's video list from the MediaStore external video table and delivers it
 * asynchronously. loadAsync starts a thread running LoadTask, which calls queryVideos. LoadTask
 * then posts a DeliverTask to the activity's UI thread, where the callback receives the list with
 * this query as its sink.
 */
package videolist;

import app.db.MediaFileUtils;

import app.ids.CipherStrings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class VideoQuery implements VideoListSink<VideoItem> {

    VideoQuery() { }

    public static ArrayList<VideoItem> queryVideos(Context context) {
        // A list is returned even on failure: any Exception during the query is printed, and the
        // rows read so far are kept.
        ArrayList<VideoItem> returnMe = new ArrayList<VideoItem>();
        ContentResolver cr = context.getContentResolver();

        String[] projection = {CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""), 
            CipherStrings.decrypt("", ""), 
            CipherStrings.decrypt("", ""), 
            CipherStrings.decrypt("", ""), 
            CipherStrings.decrypt("", "")
        };

        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, CipherStrings.decrypt("", ""));
            // A null cursor ends the loop at once, giving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String location = cursor.getString(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
                // Rows without a location are skipped, and so, below, are files that do not exist
                // or have zero length.
                if (location == null) continue;
                long videoId = cursor.getLong(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
                long height = cursor.getLong(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
                long duration = cursor.getLong(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
                long width = cursor.getLong(cursor.getColumnIndex(CipherStrings.decrypt("", "")));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(CipherStrings.decrypt("", "")));

                File file = new File(location);
                if (file.exists()) {
                    if (file.length() == 0) continue;
                } else continue;

                VideoItem item = new VideoItem();
                item.path = location;
                // folderPath, the file's parent directory, is what FolderGrouper groups by; title
                // is the bare file name.
                item.folderPath = file.getParent();
                item.title = file.getName();
                item.details = new VideoItem.VideoDetails();
                item.details.height = height;
                item.details.id = videoId;
                item.details.width = width;
                item.dateAdded = dateAdded;
                item.duration = duration;

                returnMe.add(item);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The cursor reaches closeQuietly on every path, including when it is null or the
            // query threw.
            MediaFileUtils.closeQuietly(cursor);
        }

        return returnMe;
    }
	
    public void loadAsync(final Activity context, final VideoListCallback<VideoItem> callback) {
		// With a null context nothing starts and the callback is never called.
		if (context == null) return;
        // Each call starts a new thread; this query instance travels along as the sink handed back
        // to the callback.
        new Thread(new LoadTask(this, context, callback)).start();
    }
}
