/*
 * Reads the title, artist and embedded picture of one audio file in doInBackground, then applies
 * them on the main thread in onPostExecute. The result always goes into the shared infos map under
 * the path, so the caller can reuse it. The views are updated only while titleView's tag still
 * equals the path, which leaves alone a recycled row that now shows another file.
 */
package app.util2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import audio.AudioInfo;

/** Reads an audio file's tags off the main thread, keeps them by path and shows them on a row still bound to it. */
public class AudioInfoTask extends AsyncTask<String, Void, AudioInfo> {
    private final Context context;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView artistView;
    private final String path;
    private final HashMap<String, AudioInfo> infos;

    public AudioInfoTask(Context context, ImageView coverView, TextView titleView, TextView artistView, String path, HashMap<String, AudioInfo> infos) {
        this.context = context;
        this.coverView = coverView;
        this.titleView = titleView;
        this.artistView = artistView;
        this.path = path;
        this.infos = infos;
    }

    @Override
    protected AudioInfo doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure here, such as a missing or unreadable file, gives an AudioInfo of three
            // nulls instead of an exception, so onPostExecute always gets a value; the retriever
            // is released either way.
            retriever.setDataSource(path);
            return new AudioInfo(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST), retriever.getEmbeddedPicture());
        } catch (Exception e) {
            return new AudioInfo(null, null, null);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(AudioInfo info) {
        // The result is stored before the tag check, so it is kept even when the row has moved on;
        // a failed read is stored too, as nulls.
        infos.put(path, info);
        if (!path.equals(titleView.getTag())) {
            return;
        }
        // An empty title leaves the row's current text, and the artist view is only ever made
        // visible here, never hidden.
        if (!TextUtils.isEmpty(info.getTitle())) {
            titleView.setText(info.getTitle());
        }
        if (!TextUtils.isEmpty(info.getArtist())) {
            artistView.setVisibility(View.VISIBLE);
            artistView.setText(info.getArtist());
        }
        // The cover bytes may be null when the file has no picture or the read failed.
        ImageLoader.loadCover(context, coverView, info.getCover());
    }
}
