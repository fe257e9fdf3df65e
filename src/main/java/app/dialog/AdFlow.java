/*
 * Decides what to show when the browser asks, in a fixed order: a share prompt first, then a rate
 * prompt, and an app open ad only if neither prompt applies. The AdFlowListener learns which path
 * was taken. onProceed follows a prompt. onAdClose comes once the ad fails to show or is
 * dismissed. onCancel means no ad was ready.
 */
package app.dialog;

import app.ads.AppOpenAdManager2;

import app.main.BrowserActivity;

import app.ids.CipherStrings;
import app.ids.ResourceIds;

import app.util2.DiagnosticLogger;
import app.util2.EventReporter;

import app.adflow.BackCallback;

import videoplayer.videodownloader.downloader.twelve.activity.SplashActivity;

/**
 * Shows a share or rate prompt, or else an app open ad.
 */
public class AdFlow {

    public interface AdFlowListener {
        void onProceed();
        void onCancel();
        void onAdClose();
    }

    /**
     * Shows the first prompt that applies; if none does, shows the app open ad when it is ready.
     */
    public static void showAdThen(BrowserActivity activity, final AdFlowListener listener) {

        DiagnosticLogger.log(activity, CipherStrings.decode("", ""));
        SharePrompt sharePrompt = new SharePrompt(activity.getString(ResourceIds.shareMessage));
        // The result of shouldPrompt is treated as whether the prompt was displayed, and the
        // events and activity flag below depend only on it.
        boolean displayed = sharePrompt.shouldPrompt(activity);
        if (displayed) {
            if (SplashActivity.firstLaunch) {
                EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
            }
            EventReporter.reportDirect(activity, CipherStrings.decode("", ""), CipherStrings.decode("", ""));
            activity.sharePromptShown = true;
        }
        // The rate prompt is checked only when the share prompt did not apply, so at most one
        // prompt appears per call.
        if (!displayed) {
            displayed = new RatePrompt().shouldPrompt(activity);
        }
        if (displayed) {
            if (listener != null) {
                listener.onProceed();
            }
            return;
        }
        // Reached only when neither prompt applied.
        AppOpenAdManager2 adManager = AppOpenAdManager2.INSTANCE;
        if (adManager.isAdReady()) {
            // Set before the ad is shown. Nothing here clears it, so it stays true after the ad
            // closes.
            activity.appOpenAdShowing = true;
            adManager.showWithCallback(activity, new BackCallback() {
                @Override
                public void onShowResult(boolean shown) {
                    // A result of true does nothing here; the listener is told later, from
                    // onDismissed.
                    if (!shown && listener != null) {
                        listener.onAdClose();
                    }
                }

                @Override
                public void onDismissed() {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
