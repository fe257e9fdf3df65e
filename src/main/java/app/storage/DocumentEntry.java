/*
 * Describes one storage item: name, path, size, MIME type, content Uri and a directory flag. It is
 * filled through setters by the scanners in this package.
 */
package app.storage;

import app.ids.CipherStrings;

import android.net.Uri;
import android.text.TextUtils;

public class DocumentEntry {

    private String name;
    private String path;
    private long size;
    private String mimeType;
    private Uri uri;
    private boolean directory;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    /**
     * A null or empty MIME type is replaced on first read by a fixed default and stored, so later
     * reads return that default without checking again.
     */
    public String getMimeType() {
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = CipherStrings.decrypt("","");
        }
        return mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
