package g0;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/** Adapter: androidx DocumentFile under its obfuscated name; wraps the real DocumentFile. */
public class a_2 {
    private final DocumentFile file;

    private a_2(DocumentFile file) {
        this.file = file;
    }

    /** fromTreeUri(context, treeUri) */
    public static a_2 a(Context context, Uri treeUri) {
        DocumentFile file = DocumentFile.fromTreeUri(context, treeUri);
        return file == null ? null : new a_2(file);
    }

    /** getName() */
    public String b() {
        return file.getName();
    }
}
