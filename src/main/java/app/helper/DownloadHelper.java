/*
 * Starts the download engine and keeps the application context for later use, and turns text with
 * backslash escapes into plain characters in one left-to-right pass.
 */
package app.helper;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

import app.settings.AppContextHolder;

/** Sets up the download engine when the app starts, and decodes escaped text found in pages. */
public class DownloadHelper {

    public static void init(Context context) {
        FileDownloader.setup(context);
        // The application context is preferred, so the holder does not keep an activity alive; the
        // given context is stored only when getApplicationContext returns null.
        AppContextHolder.setAppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Resolves \\uXXXX escapes and escaped slashes. */
    public static String decode(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char n = text.charAt(i + 1);
                if (n == 'u' && i + 5 < text.length()) {
                    try {
                        out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                        i += 5;
                        continue;
                    } catch (NumberFormatException ignored) {
                    }
                } else if (n == '/' || n == '\\' || n == '"') {
                    // Only the backslash is dropped, so "\/" becomes "/" and "\\" a single
                    // backslash.
                    out.append(n);
                    i++;
                    continue;
                }
            }
            // Reached for ordinary characters and for escapes not handled above, so "\n" keeps
            // both characters and a lone backslash at the end stays.
            out.append(c);
        }
        return out.toString();
    }
}
