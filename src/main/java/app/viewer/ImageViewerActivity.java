/*
 * Abstract viewer activity that turns its launch intent into a list of media items and a start
 * position, then builds a ViewerFragment to show them. onCreate stores any saved bundle before
 * handleIntent runs, because handleIntent reads it to restore the item index and position. Items
 * come either from one URI, which gives a one-item list in single-item mode, or from list, title
 * and index extras. Once the viewer exists, back, key, configuration, result, pause, resume, save
 * and destroy events go to the fragment first. Subclasses supply the abstract loading, progress
 * and rename hooks.
 */
package app.viewer;

import videoplayer.videodownloader.downloader.R;
import app.player.ViewerFragment;

import app.media.MediaItem;

import app.download.util.SystemUiHelper;
import app.file.FilePathResolver2;
import app.file.ImmersiveModeController;
import app.file.MediaButtonManager;
import app.file.MiscUtils;
import app.file.ToastUtils;

import app.ids.CipherStrings;

import app.control.PhotoTagLoader;

import app.core.AppContext;

import app.event.ViewerClosedEvent;

import app.callback.ViewerCallback;

import app.bus.EventHub;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public abstract class ImageViewerActivity extends AppCompatActivity {
    public static final String EXTRA_PATH = CipherStrings.decode("", "");
    public static final String EXTRA_ITEMS = CipherStrings.decode("", "");
    public static final String EXTRA_TITLE = CipherStrings.decode("", "");
    public static final String EXTRA_INDEX = CipherStrings.decode("", "");
    public static final String STATE_POSITION_KEY = CipherStrings.decode("", "");
    public static final String STATE_ITEM_INDEX_KEY = CipherStrings.decode("", "");
    /**
     * Set at the start of handleIntent, even when no items follow. onPause, onResume and onDestroy
     * skip their fragment work until it is true.
     */
    private boolean initialized = false;
    private boolean orientationLocked;
    /**
     * True only when the intent supplies a single URI. It is passed to the fragment through
     * setSingleItem.
     */
    private boolean singleItemMode;
    private Bundle savedState;
    /**
     * A value of -1 means no pause time is held. recordPauseTime keeps the first time it sees and
     * ignores later calls until clearPauseTime resets it.
     */
    private long pausedAtMillis = -1L;
    /**
     * Static, so all instances share it. finish resets it to 1.0 only when it posts the close
     * event.
     */
    public static float screenBrightness = 1.0f;
    private ViewerFragment viewerFragment;
    /**
     * True between onResume and onPause. handleIntent reads it to apply immersive mode itself if
     * onResume already returned early.
     */
    public boolean resumed;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before handleIntent, which reads it to restore position and index.
        this.savedState = savedInstanceState;
        this.setContentView(R.layout.activity_viewer);
        // AppContext must be initialised before handleIntent, because setupViewer reads
        // preferences through AppContext.get().
        AppContext.init(this.getApplicationContext());
        this.handleIntent();
    }
    /**
     * Within this class only loadSingleItem is called, from handleIntent on the single-URI path.
     * The other hooks are for subclasses and callers.
     */
    public abstract boolean isItemLoaded();
    public abstract void updateProgress(long p0, int p1);
    public abstract boolean renameItem(long p0, String p1);
    public abstract void onItemChanged(long p0);
    public abstract String getCurrentTitle();
    public abstract void loadSingleItem();
    private void handleIntent() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // The keep-on flag is set before the items are checked, so it is set even on launches that
        // then finish.
        this.setScreenKeepOn(true);
        String title = null;
        int index = -1;
        ArrayList<MediaItem> items = null;
        if (this.getIntent() != null) {
            final String action = this.getIntent().getAction();
            Uri requestedItemUri;
            // One action reads the URI from a parcelable extra, and two others take it from the
            // intent data. Any other action, or a null URI, falls through to the list extras path.
            if (CipherStrings.decode("", "").equals(action)) {
                final Bundle extras = this.getIntent().getExtras();
                if (extras != null && extras.containsKey(CipherStrings.decode("", ""))) {
                    requestedItemUri = extras.getParcelable(CipherStrings.decode("", ""));
                }
                else {
                    requestedItemUri = null;
                }
            }
            else if (CipherStrings.decode("", "").equals(action) || CipherStrings.decode("", "").equals(action)) {
                requestedItemUri = this.getIntent().getData();
            }
            else {
                requestedItemUri = null;
            }
            // A single URI is wrapped in one MediaItem with size 0, empty description and duration
            // -1. Its title is cut from the resolved file path.
            if (requestedItemUri != null) {
                items = new ArrayList<>();
                final MediaItem requestedItem = new MediaItem();
                requestedItem.title = this.extractTitle(FilePathResolver2.getPath(this, requestedItemUri));
                requestedItem.uri = requestedItemUri.toString();
                requestedItem.size = 0L;
                requestedItem.description = "";
                requestedItem.duration = -1L;
                items.add(requestedItem);
                this.singleItemMode = true;
                this.loadSingleItem();
            }
            else {
                items = this.getIntent().getParcelableArrayListExtra(ImageViewerActivity.EXTRA_ITEMS);
                title = this.getIntent().getStringExtra(ImageViewerActivity.EXTRA_TITLE);
                // A missing index arrives as -1 and is clamped to 0 below.
                index = this.getIntent().getIntExtra(ImageViewerActivity.EXTRA_INDEX, -1);
            }
        }
        // The activity finishes with a message when no items are supplied. viewerFragment stays
        // null, so a later applyImmersiveMode just calls finish again.
        if (items == null || items.isEmpty()) {
            this.finish();
            this.showMessage(R.string.error_no_items);
            return;
        }
        // An out-of-range index falls back to 0; for example, -1 or 5 with three items both become
        // 0.
        if (index < 0 || index >= items.size()) {
            index = 0;
        }
        MediaItem mediaItem = items.get(index);
        final String uriString = mediaItem.uri;
        int position = (int)mediaItem.position;
        boolean restoredFromState = false;
        final ImmersiveModeController immersiveModeController = new ImmersiveModeController(this);
        immersiveModeController.onShown();
        immersiveModeController.hide();
        // A saved position overrides the item's own, and a saved index is used only if it is
        // within the list. restoredFromState suppresses the resume prompt below.
        if (this.savedState != null && this.savedState.containsKey(ImageViewerActivity.STATE_POSITION_KEY)) {
            position = this.savedState.getInt(ImageViewerActivity.STATE_POSITION_KEY, position);
            final int savedIndex = this.savedState.getInt(ImageViewerActivity.STATE_ITEM_INDEX_KEY, -1);
            if (savedIndex >= 0 && savedIndex < items.size()) {
                index = savedIndex;
            }
            restoredFromState = true;
        }
        // Fetched again because the saved state may have changed index.
        mediaItem = items.get(index);
        if (position < 0) {
            position = 0;
        }
        this.setupViewer(immersiveModeController, mediaItem, items, title, index, position);
        // The resume prompt appears only on a fresh start with a nonzero position. Its action
        // restarts the URI captured before any restore.
        if (position > 0 && !restoredFromState) {
            this.showSnackbar(this.viewerFragment.getContentView(), R.string.resume_prompt, this.getString(R.string.action_restart), v -> {
                if (this.viewerFragment != null) {
                    this.viewerFragment.restart(uriString);
                }
            });
        }
        if (PhotoTagLoader.isSupported(this)) {
            // Page 1 pauses playback and sets orientationLocked; page 0 resumes from 0 only if
            // that flag is set, then clears it. For example, pages 1 then 0 pause then resume,
            // while 0 twice does nothing. Other indexes are ignored.
            new PhotoTagLoader((ImageView)this.findViewById(R.id.control_icon), this, new PhotoTagLoader.PageCallback() {
                @Override
                public void onPageChanged(final int index) {
                    if (!ImageViewerActivity.this.initialized || ImageViewerActivity.this.viewerFragment == null) {
                        return;
                    }
                    if (index == 0 && ImageViewerActivity.this.orientationLocked) {
                        ImageViewerActivity.this.viewerFragment.resumePlayback(0);
                        ImageViewerActivity.this.orientationLocked = false;
                    }
                    else if (index == 1) {
                        ImageViewerActivity.this.viewerFragment.pausePlayback();
                        ImageViewerActivity.this.orientationLocked = true;
                    }
                }
            }).setEnabled(true);
        }
        // onResume skipped this work because initialisation was not yet done, so it is done here.
        if (this.resumed) {
            this.applyImmersiveMode();
        }
    }
    private void applyImmersiveMode() {
        SystemUiHelper.setStatusBarColor(this, Integer.MIN_VALUE);
        SystemUiHelper.setNavigationBarColor(this, Integer.MIN_VALUE);
        if (this.viewerFragment != null) {
            // Registration here is undone in onPause through MediaButtonManager.release and
            // destroy.
            MediaButtonManager.getInstance(this.viewerFragment).register(this);
            this.viewerFragment.onHostResume();
        }
        else {
            // Without a viewer there is nothing to show, so the activity closes.
            this.finish();
        }
    }
    /**
     * Returns the text between the last occurrence of the second separator and the last occurrence
     * of the first. For example, with them at 4 and 9, it returns characters 5 to 8. It returns
     * empty for empty input, when the second separator is missing or at 0, or when the first does
     * not come after it.
     */
    private String extractTitle(final String s) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return "";
        }
        final int lastIndex = s.lastIndexOf(CipherStrings.decode("", ""));
        final int lastIndex2 = s.lastIndexOf(CipherStrings.decode("", ""));
        if (lastIndex2 > 0 && lastIndex > lastIndex2) {
            return s.substring(lastIndex2 + 1, lastIndex);
        }
        return "";
    }
    private void setupViewer(final ImmersiveModeController immersiveModeController, final MediaItem mediaItem, final ArrayList<MediaItem> list, final String s, final int n, final int n2) {
        (this.viewerFragment = new ViewerFragment(this, immersiveModeController).setTitle(mediaItem.title).setSingleItem(this.singleItemMode).setAutoPlay(true).setControlsEnabled(true).setDisplayMode(PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getInt(CipherStrings.decode("", ""), 0)).setStartPosition(n2).setPlaylist(s, list, n).setDuration(mediaItem.duration).setUri(mediaItem.uri)).start();
        // The gesture hint is shown only while a preference flag is false. Dismissing it by
        // callback or by touch sets the flag, so the hint is shown at most until first dismissed.
        if (!PreferenceManager.getDefaultSharedPreferences(AppContext.get()).getBoolean(CipherStrings.decode("", ""), false)) {
            final ViewGroup viewGroup = this.findViewById(R.id.viewer_root);
            final View inflate = LayoutInflater.from(this).inflate(R.layout.gesture_hint, viewGroup, false);
            MiscUtils.setImageResourceSafely((ImageView)inflate.findViewById(R.id.hint_image_first), R.drawable.hint_first);
            MiscUtils.setImageResourceSafely((ImageView)inflate.findViewById(R.id.hint_image_second), R.drawable.hint_second);
            MiscUtils.setImageResourceSafely((ImageView)inflate.findViewById(R.id.hint_image_third), R.drawable.hint_third);
            viewGroup.addView(inflate);
            this.viewerFragment.setViewerCallback(new ViewerCallback() {
                @Override
                public void onDismissed(final boolean b) {
                    // The visibility check stops the callback and the touch listener from both
                    // removing the view and writing the preference.
                    if (b && inflate.getVisibility() == View.VISIBLE) {
                        inflate.setVisibility(View.GONE);
                        viewGroup.removeView(inflate);
                        PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit().putBoolean(CipherStrings.decode("", ""), true).apply();
                    }
                }
            });
            inflate.setOnTouchListener((v, event) -> {
                if (inflate.getVisibility() == View.VISIBLE) {
                    inflate.setVisibility(View.GONE);
                    viewGroup.removeView(inflate);
                    PreferenceManager.getDefaultSharedPreferences(AppContext.get()).edit().putBoolean(CipherStrings.decode("", ""), true).apply();
                }
                // Returning false lets the touch that dismisses the hint still reach the views
                // below.
                return false;
            });
        }
    }
    public void refreshViewer() {
        if (this.viewerFragment != null) {
            this.viewerFragment.refresh(true);
        }
    }
    public void setScreenKeepOn(final boolean b) {
        // Skipped while finishing or when there is no window; otherwise window flag 128 is added
        // or cleared.
        if (this.isFinishing()) {
            return;
        }
        final Window window = this.getWindow();
        if (window == null) {
            return;
        }
        if (b) {
            window.addFlags(128);
        }
        else {
            window.clearFlags(128);
        }
    }
    public void showMessage(final int n) {
        ToastUtils.showTextRes(n);
    }
    public void showSnackbar(final View view, final int n, final String s, final View.OnClickListener onClickListener) {
        // A null anchor, such as a missing content view, shows nothing.
        if (view == null) {
            return;
        }
        Snackbar.make(view, n, -1).setAction(s, onClickListener).show();
    }
    public void recordPauseTime() {
        if (this.pausedAtMillis == -1L) {
            this.pausedAtMillis = System.currentTimeMillis();
        }
    }
    public void clearPauseTime() {
        if (this.pausedAtMillis != -1L) {
            this.pausedAtMillis = -1L;
        }
    }
    @Override
    public void finish() {
        super.finish();
        // A finish without a viewer, or with the close event suppressed, posts no event and leaves
        // screenBrightness unchanged.
        if (this.viewerFragment != null && !this.viewerFragment.closeEventSuppressed) {
            EventHub.getInstance().post(new ViewerClosedEvent());
            ImageViewerActivity.screenBrightness = 1.0f;
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.viewerFragment != null) {
            this.viewerFragment.onHostActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onBackPressed() {
        // The fragment gets the back press first, and the activity finishes only if the fragment
        // does not consume it.
        if (this.viewerFragment == null || !this.viewerFragment.handleBackPressed()) {
            this.finish();
        }
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.viewerFragment != null) {
            this.viewerFragment.onHostConfigurationChanged(newConfig);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!this.initialized) {
            return;
        }
        if (this.viewerFragment != null) {
            this.viewerFragment.onHostDestroy();
        }
    }
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Keys go to the fragment first and fall back to the default handling.
        return (this.viewerFragment != null && this.viewerFragment.handleKeyDown(n, keyEvent)) || super.onKeyDown(n, keyEvent);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the initialisation check so that handleIntent always sees the real resume
        // state.
        this.resumed = false;
        if (!this.initialized) {
            return;
        }
        if (this.isFinishing()) {
            // When finishing, the requested orientation is reset to -1.
            this.setRequestedOrientation(-1);
        }
        MediaButtonManager.release(this, this.viewerFragment);
        MediaButtonManager.destroy(this.viewerFragment);
        if (this.viewerFragment != null) {
            this.viewerFragment.onHostPause();
        }
        // The pause timestamp is cleared on every pause once initialised.
        this.clearPauseTime();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set before the initialisation check so that handleIntent can catch up on a resume that
        // came first.
        this.resumed = true;
        if (!this.initialized) {
            return;
        }
        this.applyImmersiveMode();
    }
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.viewerFragment != null) {
            // handleIntent reads STATE_POSITION_KEY and STATE_ITEM_INDEX_KEY back on recreation,
            // but this class writes neither key itself.
            this.viewerFragment.onHostSaveInstanceState(bundle);
        }
    }
}
