package app.util2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.ids.CipherStrings;
import app.settings.AppConfig;
import app.settings.UserAgentConfig;

/** Which pages the browser leaves alone: the app's own pages (its hosts) and the sites of its built-in lists. */
public class UrlMatcher {
    private static final UrlMatcher instance = new UrlMatcher();

    public static UrlMatcher getInstance() {
        return instance;
    }

    public boolean isInternalUrl(Context context, String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return !TextUtils.isEmpty(host) && AppConfig.getAllowedHosts(context).contains(host);
    }

    public boolean isTrustedUrl(Context context, String url) {
        return UserAgentConfig.matchesAnyPattern(url, CipherStrings.decrypt("", ""));
    }

    public boolean matchesCustomRule(Context context, String url) {
        return UserAgentConfig.matchesAnyPattern(url, CipherStrings.decrypt("", ""));
    }
}
