/*
 * Serves files to other apps through the ContentProvider interface, where each content URI names
 * one file by its path. uriToFile turns a URI into a File by first looking the raw path up in the
 * static pathCache and otherwise Base64-decoding it. delete, getType, openFile and query all start
 * from that File: openFile also converts the mode string through parseMode, and query builds a
 * one-row cursor of the requested columns. insert and update always throw.
 */
package videoplayer.videodownloader.downloader.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import app.ids.CipherStrings;
public class InShareProvider extends ContentProvider {
    /**
     * Columns query reports when the caller passes a null projection.
     */
    private static final String[] defaultProjection = {CipherStrings.decrypt("", ""), CipherStrings.decrypt("", "")};
    /**
     * Raw URI path to file path; a hit skips Base64 decoding, and being static it is shared by
     * every provider instance.
     */
    private static Map<String, String> pathCache = new HashMap<>();

    /**
     * Keeps the first length entries; length above rawArgs.length makes arraycopy throw
     * IndexOutOfBoundsException.
     */
    private static Object[] copyObjects(Object[] rawArgs, int length) {
        Object[] args = new Object[length];
        System.arraycopy(rawArgs, 0, args, 0, length);
        return args;
    }

    private static String[] copyStrings(String[] rawArgs, int length) {
        String[] args = new String[length];
        System.arraycopy(rawArgs, 0, args, 0, length);
        return args;
    }

    // The URI path is the file path, URL-safe Base64 encoded, unless it is cached.
    private static File uriToFile(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                // The cache is keyed by the path as received, before the first character is
                // dropped.
                String link = pathCache.get(path);
                if (link == null) {
                    if (path.startsWith(CipherStrings.decrypt("", ""))) {
                        path = path.substring(1);
                    }
                    // Invalid Base64 makes decode throw IllegalArgumentException; the bytes become
                    // a String in the platform default charset.
                    link = new String(Base64.decode(path, 11));
                }
                return new File(link);
            }
        }
        return null;
    }

    // Maps an open mode string to ParcelFileDescriptor mode flags.
    private static int parseMode(String mode) {
        if (CipherStrings.decrypt("", "").equals(mode)) {
            return 268435456;
        }
        // Two mode spellings share one flag value.
        if (CipherStrings.decrypt("", "").equals(mode) || CipherStrings.decrypt("", "").equals(mode)) {
            return 738197504;
        }
        if (CipherStrings.decrypt("", "").equals(mode)) {
            return 704643072;
        }
        if (CipherStrings.decrypt("", "").equals(mode)) {
            return 939524096;
        }
        if (CipherStrings.decrypt("", "").equals(mode)) {
            return 1006632960;
        }
        // Unknown modes fail here, so openFile opens nothing.
        throw new IllegalArgumentException(CipherStrings.decrypt("", "") + mode);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports one row deleted when File.delete succeeds, else zero, which includes a file that
        // does not exist.
        if (uriToFile(uri).delete()) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        String type = CipherStrings.decrypt("", "");
        File file = uriToFile(uri);
        // 46 is the character code of '.', so for "clip.tar.mp4" the last dot gives extension
        // "mp4"; a name without a dot leaves extension null and the default type is returned.
        int pos2 = file.getName().lastIndexOf(46);
        String extension = null;
        if (pos2 >= 0) {
            extension = file.getName().substring(pos2 + 1);
        }
        if (extension != null && (mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)) != null) {
            return mimeType;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException(CipherStrings.decrypt("", ""));
    }

    @Override
    public boolean onCreate() {
        // No setup is needed; the only state is static.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // uriToFile runs before parseMode; open throws FileNotFoundException when the file cannot
        // be opened in that mode.
        return ParcelFileDescriptor.open(uriToFile(uri), parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String str, String[] selectionArgs, String sortOrder) {
        File file = uriToFile(uri);
        if (projection == null) {
            projection = defaultProjection;
        }
        // Slots are sized for every requested column, but i only counts recognised ones, so a
        // three-column projection with one unknown name gives i = 2 and both arrays are trimmed to
        // two.
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        for (String col : projection) {
            if (CipherStrings.decrypt("", "").equals(col)) {
                cols[i] = CipherStrings.decrypt("", "");
                values[i] = file.getName();
                i++;
            } else if (CipherStrings.decrypt("", "").equals(col)) {
                cols[i] = CipherStrings.decrypt("", "");
                // File.length returns 0 for a missing file.
                values[i] = Long.valueOf(file.length());
                i++;
            } else if (CipherStrings.decrypt("", "").equalsIgnoreCase(col)) {
                cols[i] = CipherStrings.decrypt("", "");
                values[i] = file.getAbsolutePath();
                i++;
            }
        }
        String[] cols2 = copyStrings(cols, i);
        Object[] values2 = copyObjects(values, i);
        // The cursor always has exactly one row; if no column matched it has zero columns.
        MatrixCursor cursor = new MatrixCursor(cols2, 1);
        cursor.addRow(values2);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not supported, like insert.
        throw new UnsupportedOperationException(CipherStrings.decrypt("", ""));
    }
}
