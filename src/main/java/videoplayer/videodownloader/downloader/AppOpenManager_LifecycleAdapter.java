/*
 * Routes lifecycle events to AppOpenManager. Only ON_START reaches owner.onStart, and when a
 * MethodCallsLogger is supplied it must approve the call first, which keeps onStart from running
 * twice for the same event.
 */
package videoplayer.videodownloader.downloader;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** LifecycleAdapter implementation for videoplayer.videodownloader.downloader.AppOpenManager */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager owner;

  AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
    this.owner = owner;
  }

  @Override
  public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The owner has no catch-all handler, so the pass made for every event does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        owner.onStart();
      }
    }
  }
}
