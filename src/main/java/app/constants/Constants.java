package app.constants;

/**
 * Request values kept for the session: a header and a value the site's requests carry, and the token read
 * from the WebView cookies (cached by the parser that first reads it).
 */
public class Constants {
    public static String customHeader = "";
    public static String customValue = "";
    public static String cookieToken = "";
}
