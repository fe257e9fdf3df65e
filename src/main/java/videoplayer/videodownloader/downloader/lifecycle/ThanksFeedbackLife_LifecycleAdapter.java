/*
 * Routes lifecycle events to the matching ThanksFeedbackLife method by direct calls. callMethods
 * skips the onAny pass, then compares the event against the six standard events in turn, calls the
 * one matching hook and returns. With no logger, the hook always runs. With a logger, the hook
 * runs only if the logger's approveCall accepts the name and the value 1 it is given. That check
 * lets a method that is reached more than once in a single dispatch run only once.
 */
package videoplayer.videodownloader.downloader.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import app.ids.CipherStrings;
/**
 * LifecycleObserver generated adapter.
 */
public class ThanksFeedbackLife_LifecycleAdapter implements GeneratedAdapter {
  /**
   * The observer that receives every call; it is set once, in the constructor.
   */
  final ThanksFeedbackLife feedbackLife;

  ThanksFeedbackLife_LifecycleAdapter(ThanksFeedbackLife feedbackLife) {
    this.feedbackLife = feedbackLife;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No hook here is bound to ON_ANY, so the onAny pass returns without calling anything.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        feedbackLife.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        feedbackLife.onStart();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        // The only dispatch with an effect, because onResume is the only non-empty hook.
        feedbackLife.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        feedbackLife.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        feedbackLife.onStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        feedbackLife.onDestroy();
      }
      // An event matching none of the six checks falls through, and nothing is called.
      return;
    }
  }
}
