/*
 * Hosts a full-screen WebView for signing in at the "url" extra and checks the cookie store as the
 * page loads resources. When a loaded resource matches one of two URL patterns and the mobile-site
 * cookie holds c_user, it posts LoginSuccessEvent carrying the "parseUrl" extra and closes.
 */
package videoplayer.videodownloader.downloader.facebook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.activity.BaseActivity3;
import videoplayer.videodownloader.downloader.download.event.LoginSuccessEvent;

public class LoginFbActivity extends BaseActivity3 {
    private WebView webView;
    private String url;
    private String parseUrl;

    private void checkLoginCookie(String str) {
        // The cheap checks come first, so cookies are read only for the two matching resource
        // URLs. After finish, isFinishing makes later resource loads return early, so the event is
        // posted only once.
        if (!isFinishing() && !isDestroyed() && !TextUtils.isEmpty(str) && (str.contains("facebook.com/ajax/weblite_load_logging/?") || str.contains("/images/emoji.php/"))) {
            String cookie = CookieManager.getInstance().getCookie("https://m.facebook.com/");
            if (!TextUtils.isEmpty(cookie) && cookie.contains("c_user=")) {
                EventBus.getDefault().post(new LoginSuccessEvent(parseUrl));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_full_screen);
        this.webView = (WebView) findViewById(R.id.webview);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = this.webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setMixedContentMode(0);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        this.url = getIntent().getStringExtra("url");
        this.parseUrl = getIntent().getStringExtra("parseUrl");
        // Only onLoadResource is overridden, so every resource the page loads, not only top-level
        // pages, is checked for a completed login.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String str) {
                super.onLoadResource(webView, str);
                LoginFbActivity.this.checkLoginCookie(str);
            }
        });
        // Loads the "url" extra as given, with no null check in this method.
        this.webView.loadUrl(this.url);
    }
}
