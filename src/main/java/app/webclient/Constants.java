package app.webclient;

import android.webkit.WebViewClient;

/** The browser's base page client: it keeps the address of the page that is loading its resources. */
public abstract class Constants extends WebViewClient {
    protected String currentUrl;
}
