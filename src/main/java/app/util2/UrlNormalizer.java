/*
 * Turns address-bar input into a loadable URL or, when allowed, a search URL.
 */
package app.util2;

import android.util.Patterns;
import android.webkit.URLUtil;

import app.ids.CipherStrings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlNormalizer {

  /**
   * Placeholder that URLUtil.composeSearchUrl replaces with the query inside the search engine
   * template.
   */
  public static final String _search = CipherStrings.decrypt("", "");

  private static final Pattern schemePattern = Pattern.compile(CipherStrings.decrypt("", ""));

  public static String passThrough(String url) {
    return url;
  }

  /**
   * Input with a scheme (group 1 the scheme, group 2 the rest) gets its scheme lower-cased and, if
   * it matches WEB_URL, its spaces replaced; a schemeless URL without spaces goes to
   * URLUtil.guessUrl; anything else becomes a search URL or, without fallback, an empty string.
   * rawUrl must not be null.
   */
  public static String fixUrl(String rawUrl, boolean fallbackToSearch, String searchEngine) {
    String trimmedUrl = rawUrl.trim();
    boolean containsSpace = trimmedUrl.indexOf(' ') != -1;

    Matcher schemeMatcher = schemePattern.matcher(trimmedUrl);
    if (schemeMatcher.matches()) {
      String scheme = schemeMatcher.group(1);
      String lowerCaseScheme = scheme.toLowerCase();
      if (!lowerCaseScheme.equals(scheme)) {
        // lower-case the scheme part
        trimmedUrl = lowerCaseScheme + schemeMatcher.group(2);
      }
      if (containsSpace && Patterns.WEB_URL.matcher(trimmedUrl).matches()) {
        trimmedUrl = trimmedUrl.replace(" ", CipherStrings.decrypt("", ""));
      }
      return passThrough(trimmedUrl);
    }
    if (!containsSpace && Patterns.WEB_URL.matcher(trimmedUrl).matches()) {
      return passThrough(URLUtil.guessUrl(trimmedUrl));
    }
    if (fallbackToSearch) {
      // that is not a url, search it on search engine
      return passThrough(URLUtil.composeSearchUrl(trimmedUrl, searchEngine, _search));
    }
    return "";
  }
}
