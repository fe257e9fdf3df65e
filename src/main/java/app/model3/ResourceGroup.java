package app.model3;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import app.download.util.StorageDirs;

/**
 * What a parser found for one post: its key (fileName), the image URL (url), the video URL or, for a
 * multi-item post, the items' JSON (localPath), the items (files) and the local file name (extra).
 */
public class ResourceGroup implements Serializable {
    public String url;
    public String localPath;
    public String title;
    public String fileName;
    public String author;
    public String description;
    public String cover;
    public String thumbnail;
    public String source;
    public String category;
    public String extra;
    public String label;
    public String path;
    public long updatedAt;
    public boolean pinned;
    public int sourceType = -1;
    public ArrayList<Attachment> files = new ArrayList<>();

    /** The media type: the one set by the caller, else 2 for several items, 1 for a video, 0 for an image. */
    public int getSourceType() {
        if (sourceType >= 0) {
            return sourceType;
        }
        if (!files.isEmpty()) {
            return 2;
        }
        return TextUtils.isEmpty(localPath) ? 0 : 1;
    }

    /** The folder the downloads are saved under. */
    public String getBaseUrl(Context context) {
        return new File(StorageDirs.getFirstSubDir(context)).getParent();
    }

    /** Local path of the image file. */
    public String buildUrl(Context context) {
        return new File(StorageDirs.getSecondSubDir(context), TextUtils.isEmpty(extra) ? "" : extra).getAbsolutePath();
    }

    /** Local path of the video file. */
    public String buildLocalUrl(Context context) {
        return new File(StorageDirs.getFirstSubDir(context), TextUtils.isEmpty(extra) ? "" : extra).getAbsolutePath();
    }
}
