/*
 * Keeps one shared instance that turns media button key events, media session transport controls
 * and a few broadcasts into calls on a single Callback. getInstance creates or reuses the instance
 * and installs the caller's callback; register activates the session and a broadcast receiver,
 * unregister deactivates them, and destroy releases the session and drops the instance. Each path
 * that reaches the callback first checks the registered flag, so events arriving while
 * unregistered are ignored. release and destroy act only when the given callback is the current
 * one, so an earlier owner cannot tear down a later owner's setup.
 */
package app.file;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import app.core.AppContext;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ids.CipherStrings;

/**
 * Routes media button presses and related broadcasts to a single {@link Callback}.
 */
public class MediaButtonManager {

    public interface Callback {
        void onPlayPause();
        void onPlay();
        void onPause();
        void onNext();
        void onPrevious();
        void onStop();
    }

    /**
     * Null until the first getInstance call and again after destroy.
     */
    private static MediaButtonManager sInstance;
    private boolean registered;

    private MediaSessionCompat mediaSession;

    /**
     * Runs 500 ms after a lone press of any key other than next or previous; it checks registered
     * again because unregister may have run during that delay.
     */
    private final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!registered) return;
            if (callback != null) callback.onPlayPause();
        }
    };

    private Callback callback;

    private BroadcastReceiver receiver;
    private HeadsetReceiver localReceiver;

    /**
     * Milliseconds of the last press that scheduled a delayed click; reset to 0 after a double
     * press so a third quick press starts a new pair.
     */
    private long lastClickTime = 0;

    private MediaButtonManager(Callback c) {
        receiver = new HeadsetReceiver();
        callback = c;
    }

    /**
     * The receiver was registered on the application context, so it is removed there; the session
     * is only deactivated, letting a later register reuse it.
     */
    private void unregister(final Context context) {
        if (!registered) return;
        Context appContext = context.getApplicationContext();
        appContext.unregisterReceiver(receiver);
        if (mediaSession != null && mediaSession.isActive()) {
            mediaSession.setActive(false);
        }
        if (localReceiver != null) LocalBroadcastManager.getInstance(appContext).unregisterReceiver(localReceiver);
        registered = false;
    }

    public static void release(final Context context, final Callback c) {
        if (sInstance != null && sInstance.callback == c)
            sInstance.unregister(context);
    }

    /**
     * A later caller replaces the callback, so only the most recent caller receives events.
     */
    public static MediaButtonManager getInstance(Callback c) {
        if (sInstance == null)
            sInstance = new MediaButtonManager(c);
        else
            sInstance.callback = c;

        return sInstance;
    }

    /**
     * Returns true for the key-event actions and the play-pause action, false otherwise, including
     * while unregistered and for the headset action; from onMediaButtonEvent this tells the
     * session whether the event was consumed. Keys act only on ACTION_DOWN so the matching
     * ACTION_UP does not fire twice.
     */
    private boolean handleIntent(Intent intent) {
        if (!registered) return false;

        String action = intent.getAction();
        if (action != null) {
            if (CipherStrings.decrypt("", "").equals(action) || CipherStrings.decrypt("", "").equals(action)) {
                KeyEvent event = intent.getParcelableExtra(CipherStrings.decrypt("", ""));
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            if (callback != null) callback.onNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            if (callback != null) callback.onPrevious();
                            break;
                        default:
                            // A second press within 400 ms cancels the delayed single-press action
                            AppContext.getHandler().removeCallbacks(clickRunnable);
                            // Presses at 1000 and 1300 ms: the first posts clickRunnable for 1500,
                            // the second cancels it, sees a 300 ms gap and calls onNext. Presses
                            // 600 ms apart each give play-pause, since the first has already fired
                            // at 500 ms.
                            long clickTime = System.currentTimeMillis();
                            if (clickTime - lastClickTime > 400) {
                                lastClickTime = clickTime;
                                AppContext.getHandler().postDelayed(clickRunnable, 500);
                            } else {
                                lastClickTime = 0;
                                if (callback != null) callback.onNext();
                            }
                            break;
                    }
                }
                return true;
            } else if (CipherStrings.decrypt("", "").equals(action)) {
                if (callback != null)
                    callback.onPlayPause();
                return true;
            } else if (CipherStrings.decrypt("", "").equals(action)) {
                // A missing extra gives -1, and any value other than 0 or 1 leaves headsetPlugged
                // unchanged.
                int state = intent.getIntExtra(CipherStrings.decrypt("", ""), -1);
                switch (state) {
                    case 0:
                        headsetPlugged = false;
                        break;
                    case 1:
                        headsetPlugged = true;
                        break;
                }
            }
        }

        return false;
    }

    private boolean headsetPlugged;

    /**
     * False when no instance exists; only reflects broadcasts handled while registered.
     */
    public static boolean isHeadsetPlugged() {
        return sInstance != null && sInstance.headsetPlugged;
    }

    private void releaseSession() {
        if (mediaSession != null) {
            mediaSession.release();
        }

        mediaSession = null;
        localReceiver = null;
    }

    /**
     * Releases the session and clears the shared instance without calling unregister, so the
     * receiver registration is left as it was.
     */
    public static void destroy(Callback c) {
        if (sInstance != null && sInstance.callback == c) {
            sInstance.releaseSession();
            sInstance = null;
        }
    }

    /**
     * The session is built once per instance and reused after unregister; the receiver filter
     * takes two actions at the highest priority, so it runs ahead of lower-priority receivers of
     * ordered broadcasts.
     */
    public void register(final Context context) {
        if (registered) return;

        Context appContext = context.getApplicationContext();

        registered = true;

        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(appContext, CipherStrings.decrypt("", ""));
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    return MediaButtonManager.this.handleIntent(mediaButtonEvent);
                }

                @Override
                public void onPlay() {
                    if (!registered) return;
                    if (callback != null) callback.onPlay();
                }

                @Override
                public void onPause() {
                    if (!registered) return;
                    if (callback != null) callback.onPause();
                }

                @Override
                public void onSkipToNext() {
                    if (!registered) return;
                    if (callback != null) callback.onNext();
                }

                @Override
                public void onSkipToPrevious() {
                    if (!registered) return;
                    if (callback != null) callback.onPrevious();
                }
            });
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        }
        mediaSession.setActive(true);

        IntentFilter f = new IntentFilter(CipherStrings.decrypt("", ""));
        f.addAction(CipherStrings.decrypt("", ""));
        f.setPriority(Integer.MAX_VALUE);
        appContext.registerReceiver(receiver, f);
    }

    /**
     * Hands every broadcast to handleIntent and ignores its return value.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    }
}
