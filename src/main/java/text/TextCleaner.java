package text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Readable form of a percent-encoded name or title taken from a URL. */
public class TextCleaner {

    public static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }
}
