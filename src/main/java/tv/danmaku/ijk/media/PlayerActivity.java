/*
 * Plays a full-screen video for an Android activity by turning its launching intent into a
 * playlist, building a VideoController for one item and forwarding lifecycle, key, back, result
 * and configuration callbacks to that controller. onCreate stores the saved bundle and runs
 * loadIntent once. loadIntent picks the item, index and start position, then hands them to
 * initPlayer, which creates and starts the controller. onResume and onPause attach and detach the
 * controller through PlayerLifecycle, and loadIntent calls resumePlayer itself if the resumed flag
 * is already set. Subclasses supply the actual playback through the abstract hooks.
 */
package tv.danmaku.ijk.media;

import model.PlaylistItem;

import app.ids.CipherStrings;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.AppSettings;

import controller.VideoController;

import events.EventDispatcher;

import helpers.PlayerConfig;
import helpers.PlayerLifecycle;
import helpers.ToastHelper;
import helpers.UriResolver;
import helpers.WindowHelper;
import helpers.ViewHelper;

import listeners.OnLockChangedListener;

import messages.PlayerClosedEvent;

import videoplayer.videodownloader.downloader.R;
import sensor.OrientationWatcher;

public abstract class PlayerActivity extends AppCompatActivity {

    public static final String URI_EXTRA = CipherStrings.decrypt("", "");
    public static final String PLAYLIST_EXTRA = CipherStrings.decrypt("", "");
    public static final String TITLE_EXTRA = CipherStrings.decrypt("", "");
    public static final String INDEX_EXTRA = CipherStrings.decrypt("", "");
    public static final String POSITION_KEY = CipherStrings.decrypt("", "");
    public static final String SAVED_INDEX_KEY = CipherStrings.decrypt("", "");
    /**
     * Guards loadIntent so it runs only once; onPause, onResume, onDestroy and the orientation
     * callback skip player work until this is true.
     */
    private boolean initialized = false;
    /**
     * -1 means no start time is recorded.
     */
    private long startTimeMillis = -1;
    private VideoController playerController;
    private boolean wasPaused;
    /**
     * Set in onResume and cleared in onPause; loadIntent reads it to decide whether to resume
     * right away.
     */
    public boolean resumed;
    /**
     * True when the playlist was built from a single incoming Uri rather than from playlist
     * extras; it is passed on to the controller.
     */
    private boolean fromExternalUri;
    /**
     * Static, so every instance shares it; finish resets it to 1.0 unless the controller is kept
     * alive.
     */
    public static float playbackSpeed = 1.0F;
    /**
     * Bundle from onCreate; loadIntent reads the saved position and index from it.
     */
    private Bundle savedState;

    /**
     * Returns the text strictly between the last match of the second marker and the last match of
     * the first. For example, with the markers at 4 and 9, idx1 becomes 5 and substring(5, 9)
     * yields four characters. A second marker at index 0 or missing, or markers out of order,
     * gives an empty string, as does null or empty input.
     */
    private String extractBetween(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        int idx2 = str.lastIndexOf(CipherStrings.decrypt("", ""));
        int idx1 = str.lastIndexOf(CipherStrings.decrypt("", ""));
        if (idx1 > 0 && idx2 > idx1) {
            idx1++;
            return str.substring(idx1, idx2);
        }
        return "";
    }

    private void initPlayer(PlayerConfig playerConfig, final PlaylistItem item, ArrayList<PlaylistItem> playlist, String title, int index, int start) {
        // The aspect ratio is read from default preferences, falling back to 0 when unset; start
        // position, playlist index and media id all come from the caller.
        playerController = new VideoController(this, playerConfig)
                .setTitle(item.title)
                .setFromExternalUri(fromExternalUri)
                .setAutoPlay(true)
                .setFullScreenOnly(true)
                .setAspectRatio(PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext())
                        .getInt(CipherStrings.decrypt("", ""), 0))
                .setStartPosition(start)
                .setPlaylist(title, playlist, index)
                .setMediaId(item.id)
                .setUrl(item.url);
        playerController.start();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
        // Defaults to false, so the gesture hint appears until the flag is first stored as true.
        boolean touchHintShown = sharedPref.getBoolean(CipherStrings.decrypt("", ""), false);
        if (!touchHintShown) {
            // Gesture hint overlay, shown until the user dismisses it once
            final ViewGroup container = findViewById(R.id.video);
            final View hintView = LayoutInflater.from(this).inflate(R.layout.touch_hint, container, false);
            ViewHelper.setIcon((ImageView) hintView.findViewById(R.id.hint_zoom_out), R.drawable.ic_hint_zoom_out);
            ViewHelper.setIcon((ImageView) hintView.findViewById(R.id.hint_zoom_in), R.drawable.ic_hint_zoom_in);
            ViewHelper.setIcon((ImageView) hintView.findViewById(R.id.hint_lock_device), R.drawable.ic_hint_lock_device);
            container.addView(hintView);
            // Locking the player while the hint is visible dismisses it the same way a touch does;
            // both paths remove the view and store the flag, so the hint does not return on later
            // launches. The visibility check keeps a second event from removing the view or
            // writing the flag again.
            playerController.setOnLockChangedListener(new OnLockChangedListener() {
                @Override
                public void onLockChanged(boolean isLocked) {
                    if (isLocked && hintView.getVisibility() == View.VISIBLE) {
                        hintView.setVisibility(View.GONE);
                        container.removeView(hintView);
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
                        sharedPref.edit().putBoolean(CipherStrings.decrypt("", ""), true).apply();
                    }
                }
            });
            hintView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (hintView.getVisibility() == View.VISIBLE) {
                        hintView.setVisibility(View.GONE);
                        container.removeView(hintView);
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppSettings.getContext());
                        sharedPref.edit().putBoolean(CipherStrings.decrypt("", ""), true).apply();
                    }
                    // Returning false leaves the touch unconsumed by this listener.
                    return false;
                }
            });
        }
    }

    private void loadIntent() {
        // initialized is set before any other work so that a repeated call returns at once.
        if (initialized)
            return;
        initialized = true;
        setKeepScreenOn(true);

        final String source;
        ArrayList<PlaylistItem> playlist = null;
        String title = null;
        int index = -1;

        if (getIntent() != null) {
            Uri uri = null;
            String action = getIntent().getAction();

            // One action carries the Uri as a parcelable extra; the other two carry it as the
            // intent data.
            if (CipherStrings.decrypt("", "").equals(action)) {
                Bundle extras = getIntent().getExtras();
                if (extras != null && extras.containsKey(CipherStrings.decrypt("", ""))) {
                    uri = extras.getParcelable(CipherStrings.decrypt("", ""));
                }
            } else if (CipherStrings.decrypt("", "").equals(action)
                    || CipherStrings.decrypt("", "").equals(action)) {
                uri = getIntent().getData();
            }
            // An incoming Uri becomes a one-item playlist. Its title is cut from the resolved path
            // by extractBetween, while its url keeps the original Uri string, with id -1, duration
            // 0 and an empty subtitle.
            if (uri != null) {
                playlist = new ArrayList<>();
                PlaylistItem item = new PlaylistItem();
                String real_uri = UriResolver.resolve(this, uri);
                item.title = extractBetween(real_uri);
                item.url = uri.toString();
                item.duration = 0L;
                item.subtitle = "";
                item.id = -1L;
                playlist.add(item);
                fromExternalUri = true;
                loadPlaylist();
            } else {
                // Without a Uri, the playlist, its title and the starting index come from extras;
                // the index defaults to -1.
                playlist = getIntent().getParcelableArrayListExtra(PLAYLIST_EXTRA);
                title = getIntent().getStringExtra(TITLE_EXTRA);
                index = getIntent().getIntExtra(INDEX_EXTRA, -1);
            }
        }
        // With no usable playlist the activity finishes before any controller exists, so
        // playerController stays null and later callbacks skip it.
        if (playlist == null || playlist.isEmpty()) {
            finish();
            showMessage(R.string.error_failed_to_open_the_video_uri);
            return;
        }
        // An index out of range, including the default -1, falls back to 0; for example, index 5
        // with three items becomes 0.
        if (index < 0 || index >= playlist.size())
            index = 0;
        PlaylistItem item = playlist.get(index);
        source = item.url;
        // The start position is the item's stored position, narrowed to int.
        int start = (int) item.position;
        PlayerConfig playerConfig = new PlayerConfig(this);
        playerConfig.load();
        playerConfig.apply();
        boolean restored = false;
        // A saved bundle overrides the start position and, when in range, the index; restored then
        // suppresses the start-position snackbar.
        if (savedState != null && savedState.containsKey(POSITION_KEY)) {
            start = savedState.getInt(POSITION_KEY, start);
            int sidx = savedState.getInt(SAVED_INDEX_KEY, -1);
            if (sidx >= 0 && sidx < playlist.size()) {
                index = sidx;
            }
            restored = true;
        }
        // The item is fetched again because the saved index may differ from the one chosen above.
        item = playlist.get(index);
        if (start < 0)
            start = 0;
        initPlayer(playerConfig, item, playlist, title, index, start);
        // When playback resumes at a stored position not taken from saved state, a snackbar offers
        // to restart from the beginning.
        if (start > 0 && !restored) {
            showSnackbar(playerController.getRootView(), R.string.set_video_start_position, getString(R.string.set), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerController != null) {
                        playerController.playFromBeginning(source);
                    }
                }
            });
        }
        // Rotation 1 pauses playback and records wasPaused. Rotation 0 resumes only when this
        // watcher did the pausing, so a pause made any other way is left alone.
        if (OrientationWatcher.isSupported(this)) {
            new OrientationWatcher(
                    (ImageView) findViewById(R.id.video_window),
                    this,
                    new OrientationWatcher.Callback() {
                        @Override
                        public void onStateChanged(int rotation) {
                            if (initialized && playerController != null) {
                                if (rotation == 0 && wasPaused) {
                                    playerController.resume(0);
                                    wasPaused = false;
                                } else if (rotation == 1) {
                                    playerController.pause();
                                    wasPaused = true;
                                }
                            }
                        }
                    }
            ).setEnabled(true);
        }
        if (resumed)
            resumePlayer();
    }

    private void resumePlayer() {
        // Both calls pass Integer.MIN_VALUE through WindowHelper.
        WindowHelper.setStatusBarFlags(this, Integer.MIN_VALUE);
        WindowHelper.setNavigationBarFlags(this, Integer.MIN_VALUE);
        if (playerController != null) {
            // The controller is attached before its onResume. Without a controller, for example
            // after loadIntent failed, the activity finishes.
            PlayerLifecycle.from(playerController).attach(this);
            playerController.onResume();
        } else {
            finish();
        }
    }

    public void showMessage(int id) {
        ToastHelper.show(id);
    }

    @Override
    public void finish() {
        // The event is posted and the speed reset only when a controller exists and is not marked
        // keepAlive.
        super.finish();
        if (playerController != null && !playerController.keepAlive) {
            EventDispatcher.getInstance().post(new PlayerClosedEvent());
            playbackSpeed = 1.0F;
        }
    }

    public void pausePlayer() {
        if (playerController != null) {
            playerController.setPaused(true);
        }
    }

    public void setKeepScreenOn(boolean on) {
        // Does nothing while finishing or when there is no window.
        if (!isFinishing()) {
            Window window = getWindow();
            if (window != null) {
                if (on) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    public void showSnackbar(View rootView, int text_id, String button_text, View.OnClickListener listener) {
        // A null root view, for example a controller without one, silently skips the snackbar.
        if (rootView == null) {
            return;
        }
        Snackbar.make(rootView, text_id, Snackbar.LENGTH_SHORT)
                .setAction(button_text, listener)
                .show();
    }

    public void markStartTime() {
        // Only the first call records a time; later calls keep it until clearStartTime resets it
        // to -1.
        if (startTimeMillis == -1) {
            startTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (playerController != null) {
            playerController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The controller gets the first chance to handle back; the activity finishes if there is
        // no controller or it declines.
        if (playerController == null || !playerController.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerController != null) {
            playerController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedState is assigned before loadIntent reads it, and the layout and AppSettings are
        // set up first because initPlayer looks up views and reads preferences through
        // AppSettings.getContext().
        savedState = savedInstanceState;
        this.setContentView(R.layout.player_activity);
        AppSettings.init(getApplicationContext());
        loadIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without initialization there is no controller to destroy.
        if (initialized && playerController != null) {
            playerController.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (playerController != null) {
            // Keys the controller handles are consumed; all others fall through to the default
            // handling.
            if (playerController.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed is cleared even before initialization so that a later loadIntent does not resume
        // a paused activity.
        resumed = false;
        if (!initialized)
            return;
        if (this.isFinishing()) {
            // When finishing, the requested orientation is released.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // State is saved before the controller is detached, then the controller pauses and the
        // start time is cleared.
        PlayerLifecycle.saveState(this, playerController);
        PlayerLifecycle.detach(playerController);
        if (playerController != null) {
            playerController.onPause();
        }
        clearStartTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set first so that a loadIntent that has not run yet can resume the player
        // itself.
        resumed = true;
        if (!initialized)
            return;
        resumePlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playerController != null) {
            // The controller writes its own state into the bundle after the framework's state.
            playerController.onSaveInstanceState(outState);
        }
    }

    /**
     * Playback hooks left to subclasses: start a url at an offset, report readiness, seek with a
     * flag, set a start offset, load the playlist after an external Uri, and report the current
     * source url.
     */
    public abstract boolean playSource(long offsetMs, String url);

    public abstract boolean isPlaybackReady();

    public abstract void seekTo(long positionMs, int seekFlag);
    public void clearStartTime() {
        // Resets to -1 so that markStartTime can record a new time.
        if (startTimeMillis != -1) {
            startTimeMillis = -1;
        }
    }

    public abstract void setStartPosition(long offset);

    public abstract void loadPlaylist();

    public abstract String getSourceUrl();
}
