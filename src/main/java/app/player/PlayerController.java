/*
 * Drives the layout's VideoView. The setters store options, prepare wires the touch, prepared,
 * completion and error listeners and starts the title source at startPosition, and playIndex walks
 * the playlist on next and previous. play is the one place sources change: it rewrites title,
 * position and playing, and a missing local file or a player error shows a toast and closes the
 * activity. Lifecycle calls pause and resume through the playing flag, which onPause, onPlayPause
 * and onPlay keep in step with the view.
 */
package app.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import app.callback.ViewerCallback;
import app.file.ImmersiveModeController;
import app.file.MediaButtonManager;
import app.ids.ResourceIds;
import app.main.PlayerBaseActivity;
import app.model.ParcelableEntry;
import app.util.Messages;
import t6.b_2;
import videoplayer.videodownloader.downloader.R;

/**
 * Plays the player screen's video in the layout's VideoView (Android's media player): the source
 * given by setTitle (a file path or URL), from the start position, then the playlist's other entries
 * on the media buttons. setContent is the title shown to the user.
 */
public class PlayerController implements MediaButtonManager.Callback, b_2 {
    protected final Activity activity;
    private final ImmersiveModeController screen;
    private final VideoView videoView;
    private String content;
    private String title;
    private boolean looping;
    /**
     * Read by play: when false, the source loads paused and waits for onPlay.
     */
    private boolean autoPlay;
    private boolean gesturesEnabled;
    private int startPosition;
    /**
     * setPlaylist may store null here, which playIndex checks before using it.
     */
    private ArrayList<ParcelableEntry> playlist = new ArrayList<>();
    private int currentIndex;
    private b_2.b_3 completionListener;
    private ViewerCallback gestureCallback;
    /**
     * This tells onResume whether to restart. onPause copies the view's state here before pausing.
     */
    private boolean playing;
    /**
     * This is the last known position in milliseconds, used by getPosition whenever the view
     * reports 0 or less.
     */
    private int position;

    public PlayerController(Activity activity, ImmersiveModeController screen) {
        this.activity = activity;
        this.screen = screen;
        // The activity's layout must already be set and hold video_view, or videoView is null and
        // every later call fails.
        this.videoView = activity.findViewById(R.id.video_view);
    }

    public PlayerController setContent(String content) {
        this.content = content;
        return this;
    }

    public PlayerController setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public PlayerController setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public PlayerController setGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
        return this;
    }

    /** The VideoView keeps the video's aspect ratio, its only scale mode. */
    public PlayerController setScaleMode(int mode) {
        return this;
    }

    public PlayerController setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public PlayerController setPlaylist(String playlistTitle, ArrayList<ParcelableEntry> playlist, int currentIndex) {
        this.playlist = playlist;
        this.currentIndex = currentIndex;
        return this;
    }

    /** A clip's first sample; the VideoView plays a source from the given position only. */
    public PlayerController setStartIndex(int startIndex) {
        return this;
    }

    public PlayerController setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayerController setOnCompletionListener(b_2.b_3 listener) {
        this.completionListener = listener;
        return this;
    }

    public void setGestureCallback(ViewerCallback callback) {
        this.gestureCallback = callback;
    }

    public String getContent() {
        return content;
    }

    public View getContainerView() {
        // This casts, so it assumes the VideoView sits inside a View parent.
        return (View) videoView.getParent();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPosition() {
        int current = videoView.getCurrentPosition();
        // If the view reports 0 right after a new source loads from 5000, the stored 5000 is
        // returned instead.
        return current > 0 ? current : position;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Call this once after the setters. It reads gesturesEnabled, title and startPosition now,
     * while looping is read each time a source is prepared.
     */
    public void prepare() {
        if (gesturesEnabled) {
            videoView.setMediaController(new MediaController(activity));
            videoView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (screen.isVisible()) screen.hide();
                    else screen.show();
                    if (gestureCallback != null) gestureCallback.onDismissed(true);
                }
                // Returning false lets the view handle the touch too, so the MediaController still
                // shows itself.
                return false;
            });
        }
        videoView.setOnPreparedListener(mp -> mp.setLooping(looping));
        videoView.setOnCompletionListener(mp -> {
            // A completion listener replaces the default fully. Without one, playback moves to the
            // next entry, which does nothing after the last.
            if (completionListener != null) completionListener.a(this);
            else onNext();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            onPlaybackError();
            // Returning true marks the error handled, so the VideoView shows no dialog of its own.
            return true;
        });
        play(title, startPosition);
    }

    private void play(String source, int from) {
        title = source;
        String path = source == null ? null : source.startsWith("file:") ? Uri.parse(source).getPath() : source.startsWith("/") ? source : null;
        // Only local paths are checked up front; a remote source fails later through the error
        // listener.
        if (TextUtils.isEmpty(source) || (path != null && !new File(path).exists())) {
            onPlaybackError();
            return;
        }
        videoView.setVideoURI(path != null ? Uri.fromFile(new File(path)) : Uri.parse(source));
        position = from;
        // Before preparation the VideoView keeps this seek and applies it once the source is
        // ready.
        videoView.seekTo(from);
        playing = autoPlay;
        if (autoPlay) videoView.start();
    }

    private void playIndex(int index) {
        // An out-of-range index is ignored, leaving currentIndex and the current video as they
        // are.
        if (playlist == null || index < 0 || index >= playlist.size()) return;
        currentIndex = index;
        ParcelableEntry entry = playlist.get(index);
        content = entry.content;
        // Entries keep their source in title and the start position in updatedAt, cast to int for
        // seekTo.
        play(entry.title, (int) entry.updatedAt);
        onItemStarted(index);
    }

    /** The file is missing or the media player can't play it. */
    protected void onPlaybackError() {
        Messages.showToast(ResourceIds.playFailed);
        // The screen is closed, so nothing after an error can touch this controller's view again.
        activity.finish();
    }

    protected void onItemStarted(int index) {
    }

    public void restart(String source) {
        play(source, 0);
    }

    /** Seeks to the given position (the player interface of the completion listener). */
    @Override
    public void a(long positionMs) {
        videoView.seekTo((int) positionMs);
        videoView.start();
        playing = true;
    }

    public void onResume() {
        screen.hide();
        if (playing) videoView.start();
    }

    /** The screen is paused or a media button asked to pause: playback resumes with the screen if it was playing. */
    @Override
    public void onPause() {
        // The position is read before pausing, and playing records whether the video ran, so
        // onResume restarts only in that case.
        position = getPosition();
        playing = videoView.isPlaying();
        videoView.pause();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onSaveInstanceState(Bundle outState) {
        saveState(outState, PlayerBaseActivity.SAVED_INDEX, PlayerBaseActivity.SAVED_POSITION);
    }

    public void saveState(Bundle outState, String indexKey, String positionKey) {
        outState.putInt(indexKey, currentIndex);
        // This uses getPosition, so a paused or not yet started video saves the stored position
        // instead of 0.
        outState.putInt(positionKey, getPosition());
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            onPlayPause();
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPlayPause() {
        if (videoView.isPlaying()) {
            onPause();
            // onPause left playing true because the video was running; clearing it stops onResume
            // from restarting a video the user paused.
            playing = false;
        } else onPlay();
    }

    @Override
    public void onPlay() {
        videoView.start();
        playing = true;
    }

    @Override
    public void onNext() {
        playIndex(currentIndex + 1);
    }

    @Override
    public void onPrevious() {
        playIndex(currentIndex - 1);
    }

    @Override
    public void onStop() {
        // Stopping only pauses. Playback is released in onDestroy.
        onPause();
    }
}
