/*
 * Switches the activity window between a normal and a full-screen presentation and records which
 * one was last requested. hide and show, or their Notifying variants, set the visible field, build
 * system UI visibility flags in applyUiFlags and then tell the registered Listener, while
 * isVisible reports the last requested state. The flags chosen depend on checks in RootDetector
 * and DeviceCapabilities, so the same call can give different flag sets on different devices.
 */
package app.file;

import android.app.Activity;
import android.view.WindowManager;

public class ImmersiveModeController {

    public interface Listener {
        void onVisibilityChanged(boolean visible);
    }

    private Activity activity;
    private boolean visible = true;
    private Listener listener;

    public ImmersiveModeController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the value in two parts: uiFlags always reaches the decor view, while extraFlags only
     * joins it at the end. For example, hiding with every RootDetector check true and
     * checkEnvironment false gives uiFlags of LAYOUT_STABLE, LAYOUT_FULLSCREEN, IMMERSIVE and
     * FULLSCREEN, and extraFlags of LAYOUT_HIDE_NAVIGATION, LOW_PROFILE and HIDE_NAVIGATION.
     */
    private void applyUiFlags(boolean show) {
        int uiFlags = 0;
        // Applied on top of uiFlags only when DeviceCapabilities.isSuspiciousDevice() holds
        int extraFlags = 0;
        if (RootDetector.supportsLayoutFlags()) {
            uiFlags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiFlags |= android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            extraFlags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        if (!show) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (RootDetector.isLowProfileOptional()) {
                extraFlags |= android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                uiFlags |= android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }

            // Navigation hiding and the immersive and fullscreen view flags are added only when
            // checkEnvironment() returns false; otherwise hiding keeps just the window FULLSCREEN
            // flag and low profile.
            if (!DeviceCapabilities.checkEnvironment()) {
                extraFlags |= android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                if (RootDetector.supportsImmersiveMode()) {
                    uiFlags |= android.view.View.SYSTEM_UI_FLAG_IMMERSIVE;
                }

                if (RootDetector.supportsLayoutFlags()) {
                    uiFlags |= android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            }
        } else {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            RootDetector.isLowProfileOptional();
        }

        if (DeviceCapabilities.isSuspiciousDevice()) {
            uiFlags |= extraFlags;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    public void hide() {
        hideNotifying(false);
    }

    /**
     * With force true the state and flags still change but the listener is not told.
     */
    public void hideNotifying(boolean force) {
        visible = false;

        applyUiFlags(false);

        if (!force && listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void onShown() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        showNotifying(false);
    }

    /**
     * With force true only the visible field and the listener are updated; the window flags stay
     * as they were.
     */
    public void showNotifying(boolean force) {
        visible = true;

        if (!force) {
            applyUiFlags(true);
        }

        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }
}
