/*
 * Gives the MIME type of a file. It looks first at the extension through Android's MimeTypeMap,
 * then at a numeric file type, and falls back to a wildcard.
 */
package app.util2;

import android.content.Context;
import android.webkit.MimeTypeMap;

/** The MIME type a downloaded file is shared as: from its extension, else from its file type (FileTypeResolver's codes). */
public class MimeTypeResolver {
    private static final MimeTypeResolver instance = new MimeTypeResolver();

    public static MimeTypeResolver getInstance() {
        return instance;
    }

    public String getMimeType(Context context, String path, int fileType) {
        // The extension is the lowercased text after the last dot, so "clip.MP4" gives "mp4". A
        // null path, or one with no dot, skips the lookup.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        if (type != null) return type;
        switch (fileType) {
            case 2:
                return "image/*";
            case 3:
                return "video/*";
            case 4:
                return "audio/*";
            case 6:
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }
}
