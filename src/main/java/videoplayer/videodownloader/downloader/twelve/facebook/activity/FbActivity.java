/*
 * Takes a link, fetches the media records behind it on a background thread and presents them,
 * caching each URL's result in resultCache so reopening the link skips the fetch. openUrl checks
 * the cache, otherwise sets the AppState flags, shows the URL in the first fragment and starts a
 * FetchTask. FetchTask passes its list to FetchResultTask on the main thread, which calls
 * handleResults and fills the cache. handleResults turns a lone record with error code 15 into a
 * dialog or toast; any other non-empty list is presented.
 */
package videoplayer.videodownloader.downloader.twelve.facebook.activity;

import app.events.DownloadCommandEvent;

import downloads.DownloadActions;

import app.callback.SuccessCallback;

import app.ads.AppOpenAdManager2;
import app.ads2.AdConfig;
import app.dialog2.LoginPromptDialog;
import app.dialogs.ConfirmDialogs;
import app.diagnostics.UsageTracker;
import app.download.util.AppSettings;
import app.download.util.FileHelper;
import app.download.util.PrefsStore;
import app.download.util.ToastHelper;
import app.ids.CipherStrings;
import app.ids.ResourceIds;
import app.model3.AppState;
import app.model3.ResourceRecord;
import app.tabbed.TabbedBaseActivity;
import app.util2.EventReporter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import launch.LaunchHook;

import monitor.ScreenMonitor;

import results.ResultPresenter;

import videoplayer.videodownloader.downloader.twelve.activity.TipsActivity;

public class FbActivity extends TabbedBaseActivity {

  /**
   * Keyed by the requested URL; only non-empty fetch results are put here.
   */
  final HashMap<String, ArrayList<ResourceRecord>> resultCache = new HashMap<>();

  /**
   * Returns at once on a finishing or destroyed screen, so no dialog or toast attaches to a dead
   * window. An empty list does nothing. Only a single record with code 15 is treated as an error,
   * and its description chooses a login prompt, one of three toasts or a generic toast. Two
   * records, even with code 15 first, are presented as results. fromPaste only adds a log event.
   * Any exception is printed and dropped.
   */
  final void handleResults(String url, ArrayList<ResourceRecord> data, boolean fromPaste) {
    try {
      if (isFinishing() || isDestroyed()) {
        return;
      }
      if (data.size() > 0) {
        if (data.size() == 1 && data.get(0).getErrorCode() == 15) {
          EventReporter.logEvent(this, CipherStrings.decrypt("", ""),

            TextUtils.isEmpty(data.get(0).getDescription()) ? CipherStrings.decrypt("", "") : data.get(0).getDescription());
          if (TextUtils.equals(data.get(0).getDescription(), CipherStrings.decrypt("", ""))) {
            new LoginPromptDialog().show(this, false, url);
          } else if (TextUtils.equals(data.get(0).getDescription(), CipherStrings.decrypt("", ""))) {
            ToastHelper.showToast(this, getString(ResourceIds.no_f_media, CipherStrings.decrypt("", "")), Toast.LENGTH_SHORT);
          } else if (TextUtils.equals(data.get(0).getDescription(), CipherStrings.decrypt("", ""))) {
            ToastHelper.showToast(this, getString(ResourceIds.restricted), Toast.LENGTH_LONG);
          } else if (TextUtils.equals(data.get(0).getDescription(), CipherStrings.decrypt("", ""))) {
            ToastHelper.showToast(this, getString(ResourceIds.link_invalid), Toast.LENGTH_LONG);
          } else {
            ToastHelper.showToast(this, CipherStrings.decrypt("", ""), Toast.LENGTH_LONG);
          }
        } else {
          if (fromPaste) {
            EventReporter.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
          }
          // The last successful URL is stored before the list is presented.
          PrefsStore.getInstance(this).putString(CipherStrings.decrypt("", ""), url);
          ResultPresenter.show(this, data);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void start2(final Context context, boolean open) {
    final Intent intent = new Intent(context, FbActivity.class);
    intent.putExtra(CipherStrings.decrypt("", ""), open);
    context.startActivity(intent);
  }

  @Override
  public void runAfterAd(SuccessCallback callback) {
    // Confirming sets three cookies and flushes them to persistent storage before the callback
    // runs; cancelling does nothing, so the callback never runs then.
    ConfirmDialogs.showMessageDialog(this, getString(ResourceIds.see), getString(ResourceIds.show_ad_desc), getString(ResourceIds.show_ad), new ConfirmDialogs.ConfirmListener() {
      @Override
      public void onConfirm() {
        CookieManager.getInstance().setCookie(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        CookieManager.getInstance().setCookie(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        CookieManager.getInstance().setCookie(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        CookieManager.getInstance().flush();
        if (callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void cancel() {

      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LaunchHook.apply(this);

    ScreenMonitor.apply(this);

    // The tips screen opens with an int extra of 1 only while the notify setting is off and
    // openMainOnFinish is false. The setting is then turned on and saved, so this happens once.
    // Otherwise a push launch may show the app-open ad.
    if (!AppSettings.getInstance(this).isNotifyEnabled() && !openMainOnFinish) {
      Intent intent = new Intent(FbActivity.this, TipsActivity.class);
      intent.putExtra(CipherStrings.decrypt("", ""), 1);
      startActivity(intent);
      AppSettings.getInstance(this).setNotifyEnabled(true);
      AppSettings.getInstance(this).save(this);
    } else if (fromPush) {
      AppOpenAdManager2.INSTANCE.showIfNeeded(this);
    }

    String main = AdConfig.getHostName(this);
    // The custom event is logged only when the host name equals one of two configured values.
    if (main.equals(CipherStrings.decrypt("", "")) || main.equals(CipherStrings.decrypt("", ""))) {
      EventReporter.logCustomEvent(this, CipherStrings.decrypt("", "") + main, CipherStrings.decrypt("", ""));
    }
  }

  @Override
  public void openUrl(String url, int loadIndex) {

    ArrayList<ResourceRecord> list = resultCache.get(url);
    // A cache hit needs a non-empty list whose first record has an error code below 15. A cached
    // code-15 record falls through to a fresh fetch.
    if (list != null && !list.isEmpty() && list.get(0).getErrorCode() < 15) {
      // fromPaste is false here, so a cache hit does not log the paste event.
      handleResults(url, list, false);
      // If the first record's text names an existing file, a command 1 download event is posted
      // with its resolved path and author.
      File file = new File(list.get(0).getText());
      if (file.exists()) {
        EventBus.getDefault().post(new DownloadCommandEvent(FileHelper.resolvePath(list.get(0)), 1, list.get(0).getAuthor()));
      }
      DownloadActions.refreshDownloadState(this);
      return;
    }

    // FetchResultTask clears running and lastVersion when the fetch returns; lastMessage keeps the
    // URL.
    AppState.running = true;
    AppState.lastMessage = url;
    AppState.lastVersion = url;

    firstFragment.showUrlDelayed(url);

    showFirstPage();
    startFetch(url);
    DownloadActions.refreshDownloadState(this);
  }

  private void startFetch(String url) {
    EventReporter.logEvent(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    UsageTracker.reportValue(this, CipherStrings.decrypt("", ""));
    // The extraction runs on a plain thread that holds this activity until it returns and posts
    // back through runOnUiThread.
    new Thread(new FetchTask(this, url)).start();
  }

  @Override
  protected boolean isPromoEnabled() {
    try {
      // Returns true only when the cookie for the configured URL exists and contains the
      // configured marker; any exception gives false.
      String cookie = CookieManager.getInstance().getCookie(CipherStrings.decrypt("", ""));
      return !TextUtils.isEmpty(cookie) && cookie.contains(CipherStrings.decrypt("", ""));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

}
