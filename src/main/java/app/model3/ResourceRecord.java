/*
 * Extends a found media item with where the download is kept, and flattens the fields that lack a
 * record store column into one JSON string. toJson writes them out, and fromJson restores them
 * onto an existing record. Multi-item posts keep their Attachment items inside that same JSON.
 * Both directions swallow JSONException after printing it, so a bad blob leaves the record partly
 * or wholly unchanged rather than failing.
 */
package app.model3;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved download: the found item plus where it goes. url is the image URL, localPath the video URL
 * (for several items, their JSON), extra the local file name, text the local file path, source the
 * post's page; items hold the files of a multi-item post.
 */
public class ResourceRecord extends DownloadRecord {
    /**
     * This list is public and is refilled in place by fromJson, so any reference held elsewhere
     * sees the new contents.
     */
    public ArrayList<Attachment> items = new ArrayList<>();
    /**
     * localPath, mimeType, status and retryCount are left out of toJson, so they rely on the
     * record store's own columns to survive.
     */
    private String localPath;
    private String mimeType;
    private String status;
    private String source;
    private String category;
    private String extra;
    /**
     * The local file path. It has no plain setter, only withCachedText, and it travels in the JSON
     * blob.
     */
    private String text;
    private int retryCount;
    private long updatedAt;
    private boolean viewed;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The local file path. */
    public String getText() {
        return text;
    }

    /**
     * This returns this, so the path can be set inside an expression that passes the record
     * straight on.
     */
    public ResourceRecord withCachedText(String text) {
        this.text = text;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    /** The fields that have no column of their own in the record store, as JSON. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("duration", getDuration());
            // On Android, put with a null value removes the key instead of writing it, so null
            // fields are simply absent from the blob and fromJson's null fallback restores them.
            json.put("source", source);
            json.put("category", category);
            json.put("extra", extra);
            json.put("text", text);
            json.put("updatedAt", updatedAt);
            json.put("viewed", viewed);
            JSONArray array = new JSONArray();
            for (Attachment item : items) {
                array.put(item.toJson());
            }
            json.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Even if a put failed, the object built so far is returned, so the result is always a
        // JSON object string.
        return json.toString();
    }

    public void fromJson(String text) {
        // Null or empty text returns at once, leaving every field as it was.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // If the text is not a JSON object, the constructor throws before any field is
            // touched.
            JSONObject json = new JSONObject(text);
            // A missing key gives 0 here and false for viewed below.
            setDuration(json.optLong("duration"));
            source = json.optString("source", null);
            category = json.optString("category", null);
            extra = json.optString("extra", null);
            this.text = json.optString("text", null);
            updatedAt = json.optLong("updatedAt");
            viewed = json.optBoolean("viewed");
            JSONArray array = json.optJSONArray("items");
            // Items are replaced only when the key is present; a blob without "items" keeps the
            // current list.
            if (array != null) {
                items.clear();
                for (int i = 0; i < array.length(); i++) {
                    Attachment item = new Attachment();
                    // An entry that is not an object throws here, so items read before it stay in
                    // the list and the rest are lost.
                    item.readJson(array.getJSONObject(i));
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
