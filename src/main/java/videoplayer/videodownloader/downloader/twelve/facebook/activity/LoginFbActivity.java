/*
 * WebView login screen: it loads the start URL from the Intent with JavaScript, DOM storage and
 * third-party cookies on, and checks every loaded resource URL. Once a URL matches one of two
 * configured patterns and the session cookie holds a marker, it posts a LoginFinishEvent carrying
 * the target URL and closes.
 */
package videoplayer.videodownloader.downloader.twelve.facebook.activity;

import app.events.LoginFinishEvent;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import org.greenrobot.eventbus.EventBus;

import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoginFbActivity extends StoragePermissionActivity {

  private WebView webView;

  private String startUrl;

  private String targetUrl;

  /**
   * Runs for every resource, so many times per page. After finish, isFinishing returns true, so
   * the event is posted at most once per screen.
   */
  private void handleLoadedUrl(final String url) {
    if (isFinishing() || isDestroyed()) {
      return;
    }
    if (!TextUtils.isEmpty(url) && (url.contains(CipherStrings.decrypt("", "")) || url.contains(CipherStrings.decrypt("", "")))) {
      String cookie = CookieManager.getInstance().getCookie(CipherStrings.decrypt("", ""));
      if (!TextUtils.isEmpty(cookie) && cookie.contains(CipherStrings.decrypt("", ""))) {
        EventBus.getDefault().post(new LoginFinishEvent(targetUrl));
        finish();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_fb);

    edgeToEdge(findViewById(ViewIds.app_bar_facebook_main));

    webView = findViewById(ViewIds.page_view);

    // webview configuration start
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    WebSettings settings = webView.getSettings();
    // Mode 2 is WebSettings.LOAD_NO_CACHE, so pages always come from the network.
    settings.setCacheMode(2);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setJavaScriptEnabled(true);
    settings.setSupportMultipleWindows(true);
    settings.setDomStorageEnabled(true);
    settings.setBuiltInZoomControls(true);
    settings.setSupportZoom(true);
    // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW.
    settings.setMixedContentMode(0);
    // Cookies set by other domains during login are kept in CookieManager, where handleLoadedUrl
    // reads them.
    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    startUrl = getIntent().getStringExtra(CipherStrings.decrypt("", ""));
    targetUrl = getIntent().getStringExtra(CipherStrings.decrypt("", ""));

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        handleLoadedUrl(url);
      }
    });

    // WebView timers are shared by all WebViews in the process; this undoes any earlier
    // pauseTimers call from another screen.
    webView.resumeTimers();

    // start load url

    webView.loadUrl(startUrl);
  }
}
