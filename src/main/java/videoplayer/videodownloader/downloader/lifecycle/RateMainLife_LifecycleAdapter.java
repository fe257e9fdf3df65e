/*
 * Routes lifecycle events to the matching no-argument handler of RateMainLife. The androidx
 * lifecycle library looks this class up by its _LifecycleAdapter name suffix when a RateMainLife
 * observer is registered.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import app.ids.CipherStrings;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** @noinspection ALL */
public class RateMainLife_LifecycleAdapter implements GeneratedAdapter {
    final RateMainLife target;

    RateMainLife_LifecycleAdapter(RateMainLife target) {
        super();
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // Encodes the presence of a MethodCallsLogger as 1, or 0 without one; a zero value means
        // handlers are called without asking for approval.
        int hasLogger;
        if(logger == null) {
            hasLogger = 0;
        }
        else {
            hasLogger = 1;
        }

        // An ON_ANY dispatch has nothing to call here, so it does nothing.
        if(onAny) {
        }
        else if(event == Lifecycle.Event.ON_CREATE) {
            if(hasLogger != 0 && !logger.approveCall(CipherStrings.decrypt("", ""), 1)) {
                return;
            }

            this.target.onCreate();
        }
        else if(event == Lifecycle.Event.ON_START) {
            if(hasLogger != 0 && !logger.approveCall(CipherStrings.decrypt("", ""), 1)) {
                return;
            }

            this.target.onStart();
        }
        else if(event == Lifecycle.Event.ON_RESUME) {
            // With a logger, approveCall returns false for a handler name already called in this
            // dispatch, so returning here stops onResume from running twice and showing its
            // dialogs again.
            if(hasLogger != 0 && !logger.approveCall(CipherStrings.decrypt("", ""), 1)) {
                return;
            }

            this.target.onResume();
        }
        else if(event == Lifecycle.Event.ON_PAUSE) {
            if(hasLogger != 0 && !logger.approveCall(CipherStrings.decrypt("", ""), 1)) {
                return;
            }

            this.target.onPause();
        }
        else if(event == Lifecycle.Event.ON_STOP) {
            if(hasLogger != 0 && !logger.approveCall(CipherStrings.decrypt("", ""), 1)) {
                return;
            }

            this.target.onStop();
        }
        else if(event == Lifecycle.Event.ON_DESTROY && (hasLogger == 0 || logger.approveCall(CipherStrings.decrypt("", ""), 1))) {
            this.target.onDestroy();
        }
    }
}
