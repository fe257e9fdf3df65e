/*
 * Base for a video playback screen. onCreate sets up the window and keeps any saved state, then
 * reads the playlist, subtitle and start index from the launch Intent and builds one
 * PlayerController. Only after that does it call the subclass hooks initPlayer and initViews.
 * Lifecycle, back, key, configuration, activity-result and state-saving events are forwarded to
 * that controller once it exists. A resumed flag lets playback start from onResume or from the end
 * of setup, whichever runs later. A simple timer sums elapsed time between startTiming and
 * accumulateTiming calls.
 */
package videoplayer.videodownloader.downloader.activity;

import app.AppContext;

import common.ImageLoader;
import common.Messages;
import common.PlayerManager;
import common.ScreenHelper;
import common.SystemBars;

import model.MediaItem;

import player.PlayerController;

import res.Drawables;
import res.Layouts;
import app.ids.ResourceIds;
import app.ids.CipherStrings;
import res.Styles;
import app.ids.ViewIds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public abstract class BasePlayerActivity extends AppCompatActivity {

    /**
     * Keys for the launch Intent extras and the saved-instance Bundle entries read in
     * initFromIntent.
     */
    public static final String EXTRA_TITLE = CipherStrings.decrypt("", "");
    public static final String EXTRA_PLAYLIST = CipherStrings.decrypt("", "");
    public static final String EXTRA_SUBTITLE = CipherStrings.decrypt("", "");
    public static final String EXTRA_START_INDEX = CipherStrings.decrypt("", "");
    public static final String EXTRA_START_POSITION = CipherStrings.decrypt("", "");
    public static final String EXTRA_SAVED_INDEX = CipherStrings.decrypt("", "");

    /**
     * Set on the first pass through initFromIntent so setup runs once; lifecycle callbacks skip
     * player work while it is false.
     */
    private boolean initialized = false;
    private PlayerController player;
    private Bundle savedState;
    /**
     * Milliseconds summed over closed timing intervals; cleared in onDestroy.
     */
    private int accumulatedMillis = 0;
    /**
     * Wall-clock start of the open timing interval, or -1 when none is open.
     */
    private long timingStart = -1;
    /**
     * True between onResume and onPause; tells initFromIntent whether it must start playback
     * itself.
     */
    private boolean resumed;

    /**
     * When set, runs on playback completion in place of rewinding to the start.
     */
    protected SeekCallback seekCallback;

    protected abstract void initViews();
    public abstract void initPlayer();
    public abstract void configureWindow();

    public void onPrepared() {
    }

    /**
     * If the playlist is missing or empty, or the chosen item has no URL, the activity finishes
     * with an error toast and player stays null.
     */
    private void initFromIntent() {
        if (initialized) {
            return;
        }
        initialized = true;

        setKeepScreenOn(true);
        ArrayList<MediaItem> playlist = null;
        String subtitle = null;
        int startIndex = -1;

        if (getIntent() != null) {
            playlist = getIntent().getParcelableArrayListExtra(EXTRA_PLAYLIST);
            subtitle = getIntent().getStringExtra(EXTRA_SUBTITLE);
            startIndex = getIntent().getIntExtra(EXTRA_START_INDEX, -1);
        }

        if (playlist == null || playlist.isEmpty()) {
            finish();
            Messages.showToast(ResourceIds.play_error);
            return;
        }

        // An absent or out-of-range index falls back to the first item, e.g. index 5 in a 3-item
        // list becomes 0.
        if (startIndex < 0 || startIndex >= playlist.size()) {
            startIndex = 0;
        }

        MediaItem entry = playlist.get(startIndex);
        final String url = entry.url;
        if (url == null) {
            finish();
            Messages.showToast(ResourceIds.play_error);
            return;
        }

        // The item's stored position is the default start time, narrowed to int.
        int startTime = (int) entry.position;
        BaseBundle savedState = this.savedState;
        boolean playing = false;

        // A restored instance continues from the saved position and item.
        if (savedState != null && savedState.containsKey(EXTRA_START_POSITION)) {
            startTime = this.savedState.getInt(EXTRA_START_POSITION, startTime);
            int savedIndex = this.savedState.getInt(EXTRA_SAVED_INDEX, -1);
            if (savedIndex >= 0 && savedIndex < playlist.size()) {
                startIndex = savedIndex;
            }
            // Marks a restored instance so the play-from-start offer below is not shown again.
            playing = true;
        }
        entry = playlist.get(startIndex);

        ScreenHelper thumbnail = new ScreenHelper(this);
        thumbnail.setFullScreen();
        thumbnail.hideNavigationBar();
        // Negative start times are clamped to 0 before reaching the player.
        setupPlayer(thumbnail, entry, playlist, subtitle, startIndex, startTime >= 0 ? startTime : 0);

        // Offers a play-from-start action only on a fresh launch that begins mid-item, e.g.
        // startTime 30000 with no saved state.
        if (startTime > 0 && !playing) {
            Messages.showSnackbar(
                    player.getContainer(),
                    ResourceIds.resume_playback_tip,
                    getString(ResourceIds.play_from_start),
                    v -> {
                        if (player != null) {
                            player.playFromStart(url);
                        }
                    });
        }

        // If onResume already ran, playback starts here.
        if (resumed) {
            startPlayback();
        }
    }

    /**
     * Builds the controller in one chain, with the scale mode taken from default shared
     * preferences (0 if unset), then prepares it.
     */
    private void setupPlayer(ScreenHelper thumbnail, MediaItem entry, ArrayList<MediaItem> playlist, String subtitle, int startIndex, int startTime) {
        (player = new PlayerController(this, thumbnail)
                .setTitle(entry.title)
                .setLooping(false)
                .setAutoPlay(true)
                .setGestureEnabled(true)
                .setScaleMode(PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getInt(CipherStrings.decrypt("", ""), 0))
                .setStartPosition(startTime)
                .setPlaylist(subtitle, playlist, startIndex)
                .setCover(entry.coverUrl)
                .setUrl(entry.url)
                .setOnCompletionListener(player -> {
                    // The lambda parameter player shadows the field of the same name.
                    if (seekCallback != null) {
                        seekCallback.onSeek();
                    } else {
                        player.seekTo(0);
                    }
                })).prepare();

        // The gesture guide is shown until the user dismisses it once.
        if (!PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getBoolean(CipherStrings.decrypt("", ""), false)) {
            // The guide is removed and the preference flag stored on whichever comes first: the
            // controls becoming visible or a touch on the guide.
            ViewGroup container = findViewById(ViewIds.player_container);
            View tipView = LayoutInflater.from(this).inflate(Layouts.layout_gesture_guide, container, false);
            ImageLoader.load((ImageView) tipView.findViewById(ViewIds.guide_image_first), Drawables.ic_guide_first);
            ImageLoader.load((ImageView) tipView.findViewById(ViewIds.guide_image_second), Drawables.ic_guide_second);
            ImageLoader.load((ImageView) tipView.findViewById(ViewIds.guide_image_third), Drawables.ic_guide_third);
            container.addView(tipView);
            player.setOnControllerVisibilityListener(show -> {
                if (show && tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.GONE);
                    container.removeView(tipView);
                    PreferenceManager.getDefaultSharedPreferences(AppContext.get())
                            .edit().putBoolean(CipherStrings.decrypt("", ""), true).apply();
                }
            });
            tipView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (tipView.getVisibility() == View.VISIBLE) {
                        tipView.setVisibility(View.GONE);
                        container.removeView(tipView);
                        PreferenceManager.getDefaultSharedPreferences(AppContext.get())
                                .edit().putBoolean(CipherStrings.decrypt("", ""), true).apply();
                    }
                    // Returning false leaves the touch unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Runs from onResume or from the end of initFromIntent; attaches the controller through
     * PlayerManager and resumes it, or finishes if setup produced no player.
     */
    private void startPlayback() {
        beforeStart();

        SystemBars.setStatusBarColor(this, Integer.MIN_VALUE);
        SystemBars.setNavigationBarColor(this, Integer.MIN_VALUE);

        if (player == null) {
            finish();
        } else {
            PlayerManager.of(player).attach(this);
            player.onResume();
        }
    }

    private void releaseResources() {
    }

    public void onPlaybackStart() {
    }

    /**
     * Toggles FLAG_KEEP_SCREEN_ON; ignored while finishing or when there is no window.
     */
    public void setKeepScreenOn(boolean keepOn) {
        if (!isFinishing()) {
            Window window = getWindow();
            if (window != null) {
                if (keepOn) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    private void beforeStart() {
    }

    private void beforePause() {
    }

    /**
     * Opens an interval only if none is open, so repeated calls keep the first start time.
     */
    public void startTiming() {
        if (timingStart == -1L) {
            timingStart = System.currentTimeMillis();
        }
    }

    /**
     * Adds the open interval's length and closes it, e.g. a start at 1000 and a call at 4500 add
     * 3500 ms; does nothing when no interval is open.
     */
    public void accumulateTiming() {
        if (timingStart != -1L) {
            accumulatedMillis += System.currentTimeMillis() - timingStart;
            timingStart = -1L;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (player != null) {
            player.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The controller handles back first; the activity finishes only when the controller
        // declines or is absent.
        if (player == null || !player.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclass window setup runs before the content view is set, which is where window
        // features must be requested.
        configureWindow();
        super.onCreate(savedInstanceState);
        // Kept for initFromIntent, which restores the position and item from it.
        this.savedState = savedInstanceState;
        setTheme(Styles.PlayerTheme);
        setContentView(Layouts.activity_player);
        // Player setup precedes the subclass hooks, so initPlayer and initViews can use the
        // controller when the launch succeeded.
        initFromIntent();
        initPlayer();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a completed setup has a controller to destroy; the timer total is cleared with it.
        if (initialized) {
            accumulatedMillis = 0;
            releaseResources();
            if (player != null) {
                player.onDestroy();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller handles keys first; unhandled ones fall through to the default handling.
        return player != null && player.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        if (!initialized) {
            return;
        }

        beforePause();

        // Leaving for good drops any forced orientation.
        if (isFinishing()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The position is saved and the controller detached before it is paused; the timing
        // interval is closed last.
        PlayerManager.savePosition(this, player);
        PlayerManager.detach(player);
        if (player != null) {
            player.onPause();
        }

        accumulateTiming();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (!initialized) {
            return;
        }
        startPlayback();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null) {
            player.onSaveInstanceState(outState);
        }
    }

    /**
     * Lets subclasses replace the default rewind when playback completes.
     */
    public interface SeekCallback {
        void onSeek();
    }
}
