/*
 * Runs the site's login page in a WebView, and every resource load drives both the URL bar and the
 * login check. onLoadResource recolours the address, reveals the WebView on certain pages, and
 * calls handleLoginResult. That method saves the login cookie as the app token once one exists,
 * posts LoginFinishEvent and closes the screen. The stored login cookie is cleared before the
 * first load, and onDestroy stops and destroys the WebView.
 */
package videoplayer.videodownloader.downloader.twelve.instagram.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

import app.download.util.AppSettings;
import app.events.LoginFinishEvent;
import app.login.LoginHelper;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;

/**
 * Shows the Instagram login page in a WebView and stores the session cookie once a login cookie
 * appears (sign-in itself is the site's page: not rebuilt). The link that asked for it is opened again.
 */
public class LoginInsActivity extends StoragePermissionActivity {
    private WebView webView;
    /**
     * Read-only address bar showing the WebView's current URL in colour. Its container is shown
     * only when is_show_url is true.
     */
    private EditText urlEditText;
    private LinearLayout urlContainer;
    /**
     * Passed back unchanged in LoginFinishEvent.
     */
    private String parseUrl;
    /**
     * Filled from the remind_dialog_type extra. It may become null if the intent lacks that extra.
     */
    private String remindType = "";

    /**
     * Called for every loaded resource. The checks on isFinishing and isDestroyed stop a second
     * save, event and finish after the first success. Nothing happens until LoginHelper reports a
     * non-empty cookie.
     */
    private void handleLoginResult(String url) {
        if (!isFinishing() && !isDestroyed()) {
            if (!TextUtils.isEmpty(url)) {
                String cookie = LoginHelper.getLoginCookie();
                if (!TextUtils.isEmpty(cookie)) {
                    AppSettings.getInstance(this).setToken(cookie);
                    AppSettings.getInstance(this).save(this);
                    EventBus.getDefault().post(new LoginFinishEvent(this.parseUrl));
                    finish();
                }
            }
        }
    }

    // colours scheme, host and path of the url separately
    private void showColoredUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String[] split = url.split("//");
                String substring = "";
                String substring2 = split[1].contains("/") ? split[1].substring(0, split[1].indexOf("/")) : split[1];
                if (split[1].contains("/")) {
                    substring = split[1].substring(split[1].indexOf("/"), split[1].length());
                }
                this.urlEditText.setText(Html.fromHtml("<font color=\"#009954\">" + split[0] + "//</font><font color=\"#000000\">" + substring2 + "</font><font color=\"#5D5E63\">" + substring + "</font>"));
            } catch (Exception e) {
                e.printStackTrace();
                this.urlEditText.setText(url);
            }
        }
    }

    private void loadLoginPage() {
        // The check on null makes the call do nothing before initViews has set webView.
        if (this.webView != null) {
            this.webView.loadUrl("https://www.instagram.com/accounts/login/");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        edgeToEdge(findViewById(R.id.login_root));
        this.urlEditText = findViewById(R.id.tv_url);
        this.urlContainer = findViewById(R.id.ll_url);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("is_show_url", false)) {
                this.urlContainer.setVisibility(View.VISIBLE);
            }
            this.parseUrl = intent.getStringExtra("key_intent_login_parse_url");
            this.remindType = intent.getStringExtra("remind_dialog_type");
        }
        this.webView = findViewById(R.id.webview);
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = this.webView.getSettings();
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so pages are always fetched from the network.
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
        settings.setMixedContentMode(0);
        // The WebView accepts third-party cookies as well, which the login flow may set.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        // Cleared before loading because handleLoginResult closes the screen as soon as
        // getLoginCookie returns a non-empty value.
        LoginHelper.clearLoginCookie();
        loadLoginPage();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String str) {
                super.onLoadResource(webView, str);
                try {
                    LoginInsActivity.this.showColoredUrl(webView.getOriginalUrl());
                    // The WebView is made visible only when a resource is the site root or its URL
                    // contains one_tap_web_login/ or only_stories.
                    if (!TextUtils.isEmpty(str) && (str.equals("https://www.instagram.com/") || str.contains("one_tap_web_login/") || str.contains("only_stories"))) {
                        LoginInsActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so an exception in the URL display or visibility step
                // still lets the login check run.
                LoginInsActivity.this.handleLoginResult(str);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_login_full_screen);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // stopLoading comes before destroy so no load is still running when the WebView is
        // destroyed.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KEYCODE_BACK. Back first walks the WebView history, and otherwise uses the default
        // handling.
        if (i == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the WebView. Its onResume counterpart in onResume restarts it.
        this.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webView.onResume();
    }
}
