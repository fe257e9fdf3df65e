package app.model3;

import android.content.Context;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.util.StorageDirs;

/**
 * One item of a multi-item post: the image URL (name), the video URL (mimeType) when it is a video
 * (useAltPath), and the file name it is saved under (path).
 */
public class Attachment implements Serializable {
    private String name;
    private String mimeType;
    private String path;
    private boolean useAltPath;
    private boolean forced;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUseAltPath() {
        return useAltPath;
    }

    public void setUseAltPath(boolean useAltPath) {
        this.useAltPath = useAltPath;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /** Local path of the image file. */
    public String buildLink(Context context) {
        return new File(StorageDirs.getSecondSubDir(context), path).getAbsolutePath();
    }

    /** Local path of the video file. */
    public String buildAltLink(Context context) {
        return new File(StorageDirs.getFirstSubDir(context), path).getAbsolutePath();
    }

    /** Local path of the image file of a post of either platform (both keep images in one folder). */
    public String buildLinkFor(Context context, boolean primary) {
        return buildLink(context);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("mimeType", mimeType);
            json.put("path", path);
            json.put("video", useAltPath);
            json.put("forced", forced);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void readJson(JSONObject json) {
        name = json.optString("name", null);
        mimeType = json.optString("mimeType", null);
        path = json.optString("path", null);
        useAltPath = json.optBoolean("video");
        forced = json.optBoolean("forced");
    }

    public void readJsonWithContext(Context context, JSONObject json) {
        readJson(json);
    }
}
