/*
 * Routes lifecycle events to the matching ThanksRateLife method through direct calls. callMethods
 * returns at once for the onAny pass. Otherwise it finds the one event among six that matches and
 * calls that hook. An optional MethodCallsLogger can block the call: approveCall receives a name
 * and the value 1, and the hook runs only when it returns true.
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
public class ThanksRateLife_LifecycleAdapter implements GeneratedAdapter {
  /**
   * Target observer, fixed at construction.
   */
  final ThanksRateLife rateLife;

  ThanksRateLife_LifecycleAdapter(ThanksRateLife rateLife) {
    this.rateLife = rateLife;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // ThanksRateLife has no ON_ANY handler, so this pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        rateLife.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        rateLife.onStart();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        // onResume is the only hook here that does work.
        rateLife.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        rateLife.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        rateLife.onStop();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall(CipherStrings.decrypt("", ""),
          1)) {
        rateLife.onDestroy();
      }
      // Events other than these six match nothing and are ignored.
      return;
    }
  }
}
