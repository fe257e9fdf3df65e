/*
 * Plays one video, passed in as a Uri intent extra, in a looping VideoView that can be shared.
 * onCreate finds the view and calls initPlayer, which reads the Uri, routes the volume keys to the
 * music stream, records its level, attaches a MediaController and starts playback. onPause pauses,
 * saves the position and writes the recorded volume back, and onResume seeks to the saved
 * position. The audioManager, savedPosition and originalVolume fields carry state between these
 * lifecycle calls, and initPlayer sets them up first.
 */
package videoplayer.videodownloader.downloader.twelve.whatsapp.activity;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import init.ActivityInit;
import setup.ActivitySetup;
import app.download.util.ShareHelper;
import com.bumptech.glide.Glide;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

public class StatusVideoActivity extends StoragePermissionActivity implements View.OnClickListener {
    private AudioManager audioManager;
    private MediaController mediaController;
    /**
     * This is the music-stream level read once in initPlayer. onPause writes it back, so
     * volume-key changes made here do not outlast a pause: for example, 7 raised twice to 9
     * returns to 7.
     */
    private int originalVolume;
    /**
     * Position in milliseconds to seek to on resume; it is 0 until the first pause and 1 after a
     * completed play.
     */
    private int savedPosition;
    private Uri videoUri;
    private VideoView videoView;

    /**
     * Completion handler: seeking to 1 ms and starting again makes the video loop. Storing 1 means
     * a later resume lands at the start rather than at the end.
     */
    private void replayFromStart(MediaPlayer mediaPlayer) {
        this.savedPosition = 1;
        this.videoView.seekTo(1);
        this.videoView.start();
    }

    public void initPlayer() {
        this.videoUri = (Uri) getIntent().getParcelableExtra(CipherStrings.decrypt("", ""));
        if (this.videoUri == null) {
            finish();
            return;
        }
        // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys change media volume on this
        // screen.
        setVolumeControlStream(3);
        this.audioManager = (AudioManager) getSystemService(CipherStrings.decrypt("", ""));
        this.originalVolume = this.audioManager.getStreamVolume(3);
        // This subclass catches and prints any exception from hide or show instead of letting it
        // propagate.
        this.mediaController = new MediaController(this) {
            public void hide() {
                try {
                    super.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void show() {
                try {
                    super.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.videoView.setMediaController(this.mediaController);
        this.videoView.setOnCompletionListener(mediaPlayer -> replayFromStart(mediaPlayer));
        try {
            // A failure in setVideoURI or start is printed, and the screen stays open without
            // playback.
            this.videoView.setVideoURI(this.videoUri);
            this.videoView.start();
            this.videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pausePlayback() {
        try {
            // The position is saved only when the video can pause; otherwise the previous
            // savedPosition is kept.
            if (this.videoView.canPause()) {
                this.videoView.pause();
                this.savedPosition = this.videoView.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restorePosition() {
        try {
            this.videoView.seekTo(this.savedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void attachBaseContext(Context context) {
        // Wraps the base context so that one named system service is fetched from the application
        // context. Any other name, or a lookup that throws, falls back to the normal lookup.
        super.attachBaseContext(new ContextWrapper(context) {
            public Object getSystemService(String str) {
                try {
                    if (CipherStrings.decrypt("", "").equals(str)) {
                        return getApplicationContext().getSystemService(str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.getSystemService(str);
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == ViewIds.back_button) {
            finish();
        } else if (view.getId() == ViewIds.share_chooser_button) {
            ShareHelper.shareFileChooser(this, CipherStrings.decrypt("", ""), this.videoUri);
        } else if (view.getId() == ViewIds.share_uri_button) {
            ShareHelper.shareUri(this, this.videoUri, CipherStrings.decrypt("", ""));
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityInit.apply(this);
        ActivitySetup.apply(this);
        setContentView(LayoutIds.activity_status_video);
        edgeToEdge(findViewById(ViewIds.status_video_root));
        this.videoView = findViewById(ViewIds.video_view);
        initPlayer();
        findViewById(ViewIds.back_button).setOnClickListener(this);
        findViewById(ViewIds.share_chooser_button).setOnClickListener(this);
        findViewById(ViewIds.share_uri_button).setOnClickListener(this);
        findViewById(ViewIds.hidden_action_first).setVisibility(View.GONE);
        findViewById(ViewIds.hidden_action_second).setVisibility(View.GONE);
        findViewById(ViewIds.hidden_action_third).setVisibility(View.GONE);
    }

    protected void onDestroy() {
        this.videoView = null;
        // The views of the controller's parent are removed. When there is no parent, the call
        // throws, and that exception is caught and printed.
        if (this.mediaController != null) {
            try {
                ((ViewGroup) this.mediaController.getParent()).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mediaController = null;
        try {
            if (this.videoView != null) {
                this.videoView.suspend();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4, 24 and 25 are KEYCODE_BACK, KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. The volume
        // cases step the music stream by one with the system volume UI shown (flag 1) and consume
        // the key.
        switch (i) {
            case 4:
                finish();
                return true;
            case 24:
                this.audioManager.adjustStreamVolume(3, 1, 1);
                return true;
            case 25:
                this.audioManager.adjustStreamVolume(3, -1, 1);
                return true;
            default:
                return super.onKeyDown(i, keyEvent);
        }
    }

    public void onPause() {
        super.onPause();
        pausePlayback();
        try {
            this.audioManager.setStreamVolume(3, this.originalVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        super.onResume();
        restorePosition();
    }
}
