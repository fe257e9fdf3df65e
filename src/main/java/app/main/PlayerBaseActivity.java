/*
 * Base activity that builds a PlayerController from a playlist passed in the launching Intent and
 * forwards lifecycle, key, back, configuration and result events to it. onCreate runs the subclass
 * configure hook before super.onCreate, then sets the theme and layout, loads the video once, and
 * lets the subclass lay out views and wire listeners. The resumed and initialized flags decide
 * when startPlayer may run: onResume starts it only after loading, and loading starts it only if
 * the activity is already resumed. A one-time gesture guide overlay and a snackbar to resume or
 * start over can appear on top of the player.
 */
package app.main;

import app.core.AppContext;
import app.callback.ViewerCallback;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StyleIds;
import app.ids.ViewIds;
import app.model.ParcelableEntry;
import app.download.util.SystemUiHelper;
import app.file.ImmersiveModeController;
import app.file.MediaButtonManager;
import app.file.MiscUtils;
import app.player.PlayerController;
import app.util.Messages;
import t6.b_2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public abstract class PlayerBaseActivity extends AppCompatActivity {
    /**
     * Intent extra keys; loadIntentVideo reads the list, title and position keys.
     */
    public static final String EXTRA_DATA_SOURCE = CipherStrings.decrypt("", "");

    public static final String EXTRA_VIDEO_LIST = CipherStrings.decrypt("", "");

    public static final String EXTRA_TITLE = CipherStrings.decrypt("", "");

    public static final String EXTRA_POSITION = CipherStrings.decrypt("", "");

    /**
     * Bundle keys that loadIntentVideo looks for in the saved state to restore the position and
     * playlist index after recreation.
     */
    public static final String SAVED_POSITION = CipherStrings.decrypt("", "");

    public static final String SAVED_INDEX = CipherStrings.decrypt("", "");

    /**
     * Set as soon as loadIntentVideo runs, even if it then finishes early. Lifecycle callbacks
     * return early until it is true.
     */
    private boolean initialized = false;
    private PlayerController player;
    /**
     * Accumulated by stopWatchTimer and reset to 0 in onDestroy.
     */
    private int watchedSeconds = 0;
    /**
     * Wall-clock start of the current timed span, or -1 when no span is open.
     */
    private long resumeTimeMillis = -1L;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;
    private Bundle savedState;
    /**
     * Optional subclass hook. When set, it replaces the default completion handling in
     * setupPlayer.
     */
    protected CompletionCallback completionListener;

    /**
     * Registers media button handling for the player and resumes it. With no player, as after a
     * failed load, the activity finishes instead.
     */
    private void startPlayer() {
        prepareStart();
        SystemUiHelper.setStatusBarColor(this, Integer.MIN_VALUE);
        SystemUiHelper.setNavigationBarColor(this, Integer.MIN_VALUE);
        if (player != null) {
            MediaButtonManager.getInstance(player).register(this);
            player.onResume();
        } else {
            finish();
        }
    }

    private void releaseOnPause() {
    }

    private void prepareStart() {
    }

    private void releaseOnDestroy() {
    }

    private void setupPlayer(ImmersiveModeController iterator, ParcelableEntry entryValue, ArrayList<ParcelableEntry> playlist, String playlistTitle, int currentIndex, int keyIndex) {
        // The builder chain turns looping off and autoplay on, reads the scale mode from the
        // default shared preferences (0 if absent), starts at keyIndex in the item at
        // currentIndex, and installs the completion listener.
        player = new PlayerController(this, iterator).setContent(entryValue.content).setLooping(false).setAutoPlay(true).setGesturesEnabled(true).setScaleMode(PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getInt(CipherStrings.decrypt("", ""), 0)).setStartPosition(keyIndex).setPlaylist(playlistTitle, playlist, currentIndex).setStartIndex(entryValue.startIndex).setTitle(entryValue.title).setOnCompletionListener(new b_2.b_3() {
            @Override
            public void a(b_2 ivySubscriberParam) {
                if (completionListener != null) {
                    completionListener.onComplete();
                } else {
                    ivySubscriberParam.a(0L);
                }
            }
        });
        player.prepare();

        // The gesture guide is added over the player container only while a preference flag is
        // still false. Either a performed gesture reported through the callback or any touch on
        // the overlay hides and removes it and stores true, so it shows only until the first
        // dismissal. The visibility check keeps the two paths from removing it or saving the flag
        // twice.
        if (!PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean(CipherStrings.decrypt("", ""), false)) {
            ViewGroup vViewGroup = findViewById(ViewIds.playerContainer);
            View vView = LayoutInflater.from(this).inflate(LayoutIds.gestureGuide, vViewGroup, false);

            ImageView imageViewIc_left = vView.findViewById(ViewIds.guideLeftIcon);
            MiscUtils.setImageResourceSafely(imageViewIc_left, DrawableIds.guideLeft);

            ImageView imageViewIc_center = vView.findViewById(ViewIds.guideCenterIcon);
            MiscUtils.setImageResourceSafely(imageViewIc_center, DrawableIds.guideCenter);

            ImageView imageViewIc_right = vView.findViewById(ViewIds.guideRightIcon);
            MiscUtils.setImageResourceSafely(imageViewIc_right, DrawableIds.guideRight);

            vViewGroup.addView(vView);

            player.setGestureCallback(new ViewerCallback() {
                @Override
                public void onDismissed(boolean performed) {
                    if (performed) {
                        if (vView.getVisibility() == View.VISIBLE) {
                            vView.setVisibility(View.GONE);
                            vViewGroup.removeView(vView);
                            PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putBoolean(CipherStrings.decrypt("", ""), true).apply();
                        }
                    }
                }
            });

            vView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (vView.getVisibility() == View.VISIBLE) {
                        vView.setVisibility(View.GONE);
                        vViewGroup.removeView(vView);
                        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putBoolean(CipherStrings.decrypt("", ""), true).apply();
                    }
                    // Returning false leaves the touch unconsumed by this listener.
                    return false;
                }
            });
        }
    }

    /**
     * Runs at most once per instance because of the initialized flag. It finishes with a toast
     * when the list extra is missing or empty, or when the chosen entry has no title.
     */
    private void loadIntentVideo() {
        if (initialized) {
            return;
        }
        initialized = true;
        setKeepScreenOn(true);

        String playTitle = null;
        int receivedIndex = -1;
        ArrayList<ParcelableEntry> playlistValue = null;

        if (getIntent() != null) {
            playlistValue = getIntent().getParcelableArrayListExtra(EXTRA_VIDEO_LIST);
            playTitle = getIntent().getStringExtra(EXTRA_TITLE);
            receivedIndex = getIntent().getIntExtra(EXTRA_POSITION, -1);
        }

        if (playlistValue == null || playlistValue.isEmpty()) {
            finish();
            Messages.showToast(ResourceIds.playFailed);
            return;
        }

        // Ensure index is valid
        if (receivedIndex < 0 || receivedIndex >= playlistValue.size()) receivedIndex = 0;

        ParcelableEntry videoEntry = playlistValue.get(receivedIndex);

        final String videoContent = videoEntry.title;
        if (videoContent == null) {
            finish();
            Messages.showToast(ResourceIds.playFailed);
            return;
        }

        // The updatedAt of the entry at the intent index is the start position. A saved state's
        // position and index override it, and boolValue then marks the playback as restored.
        int keyIndex = (int) videoEntry.updatedAt;
        boolean boolValue = false;
        ImmersiveModeController iterator = new ImmersiveModeController(this);
        iterator.hide();
        iterator.onShown();
        if (savedState != null && savedState.containsKey(SAVED_POSITION)) {
            keyIndex = savedState.getInt(SAVED_POSITION, keyIndex);
            int savedIndexValue = savedState.getInt(SAVED_INDEX, -1);
            if (savedIndexValue >= 0 && savedIndexValue < playlistValue.size()) {
                receivedIndex = savedIndexValue;
            }
            boolValue = true;
        }
        // Reselects the entry because a saved index may differ from the intent index; videoContent
        // still holds the title from the intent index.
        videoEntry = playlistValue.get(receivedIndex);

        // Negative positions are passed as 0.
        setupPlayer(iterator, videoEntry, playlistValue, playTitle, receivedIndex, keyIndex >= 0 ? keyIndex : 0);

        // A fresh launch with a positive start position offers a snackbar whose action restarts
        // with the title from the intent entry; restored sessions skip it. For example, updatedAt
        // 42000 on first launch shows the snackbar, while the same value after recreation does
        // not.
        if (keyIndex > 0 && !boolValue) {
            final String messageString1 = videoContent;
            Messages.showSnackbar(
                    player.getContainerView(), ResourceIds.resumePlayback,
                    getString(ResourceIds.startOver),
                    new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            if (player != null) {
                                player.restart(messageString1);
                            }
                        }
                    });
        }

        // Starts playback here only if the activity is already resumed; otherwise onResume does
        // it.
        if (resumed) {
            startPlayer();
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
        // The player handles back first, and the activity finishes only when the player does not
        // handle it.
        if (player != null && player.onBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    public abstract void configure();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configure runs before super.onCreate, so subclass setup there comes before the
        // activity's own creation and the content view.
        configure();
        super.onCreate(savedInstanceState);
        AppContext.init(this);
        // Kept for loadIntentVideo, which reads the restore keys from it.
        savedState = savedInstanceState;
        setTheme(StyleIds.playerTheme);
        setContentView(LayoutIds.activityPlayer);

        // Loading comes before setupLayout and setupListeners, so subclasses can rely on the
        // layout being set and, after a successful load, on the player existing.
        loadIntentVideo();

        setupLayout();
        setupListeners();
    }

    public abstract void setupLayout();

    protected abstract void setupListeners();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown is skipped when loading never ran.
        if (!initialized) {
            return;
        }
        watchedSeconds = 0;
        releaseOnDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the player first, and unhandled ones fall through to the default handling.
        if (player != null && player.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the initialized check, so a later load does not auto-start while paused.
        resumed = false;
        if (!initialized) {
            return;
        }
        releaseOnPause();
        // The orientation request is reset only when the activity is finishing.
        if (isFinishing()) {
            setRequestedOrientation(-1);
        }

        // Media button handling is released and destroyed before the player pauses, undoing what
        // startPlayer registered.
        MediaButtonManager.release(this, player);
        MediaButtonManager.destroy(player);

        if (player != null) {
            player.onPause();
        }
        stopWatchTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the initialized check, so loadIntentVideo can see that the activity is
        // resumed.
        resumed = true;
        if (!initialized) {
            return;
        }
        startPlayer();
    }

    public void onSessionStart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The player writes its state into outState. On recreation, loadIntentVideo looks for
        // SAVED_POSITION and SAVED_INDEX in that bundle.
        if (player != null) {
            player.onSaveInstanceState(outState);
        }
    }

    public void setKeepScreenOn(boolean screenOn) {
        // Returns without touching the window when the activity is finishing or no window is
        // available; otherwise adds or clears the window flag.
        if (isFinishing()) {
            return;
        }
        Window vWindow = getWindow();
        if (vWindow == null) {
            return;
        }
        if (screenOn) {
            vWindow.addFlags(128);
        } else {
            vWindow.clearFlags(128);
        }
    }

    public void startWatchTimer() {
        // Opens a span only when none is open, so repeated calls keep the first start time.
        if (resumeTimeMillis == -1L) {
            resumeTimeMillis = System.currentTimeMillis();
        }
    }

    public void stopWatchTimer() {
        // Adds the System.currentTimeMillis difference since startWatchTimer and closes the span,
        // so a second call without a new start adds nothing.
        if (resumeTimeMillis != -1L) {
            watchedSeconds = (int) (watchedSeconds + (System.currentTimeMillis() - resumeTimeMillis));
            resumeTimeMillis = -1L;
        }
    }

    public void onPlayerReady() {
    }

    /**
     * Implemented by subclasses and stored in completionListener to decide what happens when
     * playback completes.
     */
    public interface CompletionCallback {
        void onComplete();
    }
}
