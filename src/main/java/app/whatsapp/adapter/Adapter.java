/*
 * Binds a list of status files to a grid. Each cell loads the file's thumbnail, marks videos, and
 * wires three taps. A tap on the cell opens the image or video viewer with the file's Uri as an
 * extra, share sends the file through a chooser, and save copies its bytes into StorageDirs' third
 * subfolder. The list is not copied, so changes to it show only after the adapter is notified.
 */
package app.whatsapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.download.util.StorageDirs;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.storage.DocumentEntry;
import app.storage.StorageScanner;
import images.ImageLoader;
import videoplayer.videodownloader.downloader.twelve.whatsapp.activity.StatusImageActivity;
import videoplayer.videodownloader.downloader.twelve.whatsapp.activity.StatusVideoActivity;

/**
 * The status saver's grid: each status file's picture (a video marked as one), opened in its viewer on a tap; save
 * copies it into the saved folder, share hands it to another app.
 */
public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
    private final Activity activity;
    private final ArrayList<DocumentEntry> items;

    public Adapter(Activity activity, ArrayList<DocumentEntry> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Holds the four views of one cell, looked up once when the cell is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View videoMarker;
        final View save;
        final View share;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(ViewIds.status_thumbnail);
            videoMarker = view.findViewById(ViewIds.status_video_marker);
            save = view.findViewById(ViewIds.status_save);
            share = view.findViewById(ViewIds.status_share);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(LayoutIds.item_whats_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DocumentEntry entry = items.get(position);
        Uri uri = entry.getUri() != null ? entry.getUri() : Uri.fromFile(new File(entry.getName()));
        // Whether a file is a video is decided by its name alone. That choice picks the viewer,
        // the share type and whether the marker shows.
        boolean video = StorageScanner.isVideoName(entry.getName());
        ImageLoader.with(activity).load(uri).into(holder.thumbnail);
        holder.videoMarker.setVisibility(video ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind, replacing a recycled cell's old ones, so each
        // captures this entry's own uri.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity,
                video ? StatusVideoActivity.class : StatusImageActivity.class).putExtra(CipherStrings.decrypt("", ""), uri)));
        holder.share.setOnClickListener(v -> activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType(video ? "video/*" : "image/*").putExtra(Intent.EXTRA_STREAM, uri), null)));
        // Saves under the last path segment of the name, so the copy keeps the status file's name.
        holder.save.setOnClickListener(v -> save(uri, new File(entry.getName()).getName()));
    }

    private void save(Uri uri, String name) {
        File target = new File(StorageDirs.getThirdSubDir(activity), name);
        // Skips copying a file onto itself: if the Uri is the target's own file, opening the
        // output would empty the input before it is read.
        if (target.getAbsolutePath().equals(uri.getPath())) return; // a saved file: it is there already
        // Both streams close when the block ends. Any failure is printed and no toast shows. An
        // existing file of the same name is overwritten.
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(activity, target.getName(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
