/*
 * Wraps a PlayerController for the image viewer host, which configures it through the chained
 * setters, calls start, and forwards its lifecycle, key and back events to the player. The items
 * list mirrors the playlist handed to the player, and currentItem finds the playing entry by the
 * player's index. Two hooks of an anonymous player subclass keep uri and duration in step with the
 * playing item, and onHostPause turns the position into a percentage for the host.
 */
package app.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import app.callback.ViewerCallback;
import app.file.ImmersiveModeController;
import app.file.MediaButtonManager;
import app.media.MediaItem;
import app.model.ParcelableEntry;
import app.viewer.ImageViewerActivity;
import videoplayer.videodownloader.downloader.R;

/**
 * The viewer screen's player: plays its playlist of MediaItems through a PlayerController and tells
 * the host screen which record plays (onItemChanged), how far it was watched (updateProgress, in
 * percent) and when a file can't be played (renameItem: the host may convert it).
 */
public class ViewerFragment implements MediaButtonManager.Callback {
    private final ImageViewerActivity host;
    private final PlayerController player;
    /**
     * Parallel to the entries given to the player: indexes the player reports are looked up in
     * this list.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * uri and duration start from setUri/setDuration and are overwritten by each onItemStarted;
     * refresh and onHostPause read them.
     */
    private String uri;
    private long duration;
    public boolean closeEventSuppressed;

    public ViewerFragment(ImageViewerActivity host, ImmersiveModeController screen) {
        this.host = host;
        this.player = new PlayerController(host, screen) {
            @Override
            protected void onPlaybackError() {
                MediaItem item = currentItem();
                // With no current item, or when the host declines to handle the file (renameItem
                // returns false), the screen reports the failure and closes.
                if (item == null || !host.renameItem(item.size, item.title)) {
                    host.showMessage(R.string.play_failed);
                    host.finish();
                }
            }

            @Override
            protected void onItemStarted(int index) {
                MediaItem item = currentItem();
                if (item != null) {
                    // Kept so that refresh restarts this item and onHostPause divides by this
                    // item's duration.
                    uri = item.uri;
                    duration = item.duration;
                    host.onItemChanged(item.size);
                }
            }
        };
    }

    private MediaItem currentItem() {
        int index = player.getCurrentIndex();
        // Returns null for an index outside the list, e.g. -1, or any index once an empty playlist
        // was set.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public ViewerFragment setTitle(String title) {
        player.setContent(title);
        return this;
    }

    /** Opened on one file from outside: the playlist holds it alone. */
    public ViewerFragment setSingleItem(boolean singleItem) {
        return this;
    }

    public ViewerFragment setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
        return this;
    }

    public ViewerFragment setControlsEnabled(boolean enabled) {
        player.setGesturesEnabled(enabled);
        return this;
    }

    public ViewerFragment setDisplayMode(int mode) {
        player.setScaleMode(mode);
        return this;
    }

    public ViewerFragment setStartPosition(int position) {
        player.setStartPosition(position);
        return this;
    }

    public ViewerFragment setPlaylist(String title, ArrayList<MediaItem> list, int index) {
        // Assigned before the player gets its playlist, so currentItem already reads this list if
        // the player reports an item during setPlaylist.
        items = list;
        ArrayList<ParcelableEntry> entries = new ArrayList<>();
        for (MediaItem item : list) {
            ParcelableEntry entry = new ParcelableEntry();
            // Each item is copied into an entry field by field: title into content, uri into
            // title, position into updatedAt.
            entry.content = item.title;
            entry.title = item.uri;
            entry.updatedAt = item.position;
            entries.add(entry);
        }
        player.setPlaylist(title, entries, index);
        return this;
    }

    public ViewerFragment setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewerFragment setUri(String uri) {
        this.uri = uri;
        player.setTitle(uri);
        return this;
    }

    public void setViewerCallback(ViewerCallback callback) {
        player.setGestureCallback(callback);
    }

    public void start() {
        // After prepare the host is told the first item's size, unless it is already finishing
        // (e.g. after a playback error).
        player.prepare();
        MediaItem item = currentItem();
        if (item != null && !host.isFinishing()) host.onItemChanged(item.size);
    }

    public View getContentView() {
        return player.getContainerView();
    }

    public void restart(String source) {
        player.restart(source);
    }

    public void refresh(boolean keepPosition) {
        // The position is read before restart; with keepPosition false, from stays 0 and nothing
        // is passed to player.a.
        int from = keepPosition ? player.getPosition() : 0;
        player.restart(uri);
        if (from > 0) player.a(from);
    }

    public void resumePlayback(int position) {
        if (position > 0) player.a(position);
        else player.onPlay();
    }

    public void pausePlayback() {
        player.onPause();
    }

    public void onHostResume() {
        player.onResume();
    }

    public void onHostPause() {
        player.onPause();
        MediaItem item = currentItem();
        // A duration stored from the item or setDuration wins over the player's; when both are 0
        // or less no progress is sent, which also avoids dividing by zero.
        long total = duration > 0 ? duration : player.getDuration();
        if (item != null && total > 0) {
            // The 100L keeps the multiplication in long; example: position 30000 over total 120000
            // gives 25, and a position past the total is capped at 100.
            host.updateProgress(item.size, (int) Math.min(100, player.getPosition() * 100L / total));
        }
    }

    public void onHostDestroy() {
        player.onDestroy();
    }

    public void onHostSaveInstanceState(Bundle outState) {
        player.saveState(outState, ImageViewerActivity.STATE_ITEM_INDEX_KEY, ImageViewerActivity.STATE_POSITION_KEY);
    }

    public void onHostActivityResult(int requestCode, int resultCode, Intent data) {
        player.onActivityResult(requestCode, resultCode, data);
    }

    public void onHostConfigurationChanged(Configuration newConfig) {
        player.onConfigurationChanged(newConfig);
    }

    public boolean handleBackPressed() {
        return player.onBackPressed();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return player.onKeyDown(keyCode, event);
    }

    /**
     * These media button callbacks each forward to the player method of the same name.
     */
    @Override
    public void onPlayPause() {
        player.onPlayPause();
    }

    @Override
    public void onPlay() {
        player.onPlay();
    }

    @Override
    public void onPause() {
        player.onPause();
    }

    @Override
    public void onNext() {
        player.onNext();
    }

    @Override
    public void onPrevious() {
        player.onPrevious();
    }

    @Override
    public void onStop() {
        player.onStop();
    }
}
