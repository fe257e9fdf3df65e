/*
 * Record holds one entry's fields, writes a fixed subset of them to a JSON string and reads them
 * back, and works out where the entry's file lives on storage. fromJson and toJson handle the same
 * keys through matching setters and getters, so a round trip keeps timestamp, url, directory,
 * body, flags and the other listed fields, while fields such as title, count, size and targetPath
 * are not part of the JSON. setName, getName and setUrl all go through the url field, and getUrl
 * may blank that field when it is read. resolveFile caches a writability check in dirWritable, and
 * setDirectory resets it.
 */
package android.supprot.design.widgit.vo;

import app.ids.CipherStrings;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import text.TextCleaner;

import app.util2.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class is Serializable, Java serialisation carries every field, including the cached
 * dirWritable result, unlike toJson, which writes only a subset.
 */
public class Record implements Serializable {
    /**
     * getDate reads this as milliseconds since the epoch, and toJson and fromJson do not include
     * it.
     */
    private long offset;
    /**
     * String fields that start as "" let their getters return empty rather than null until a
     * setter stores null.
     */
    private String extra = "";
    private long timestamp;
    private int type;
    /**
     * Starts null, so getUrl can return null, but getName turns that into "".
     */
    private String url;
    private boolean expanded;
    private String name = "";
    private String description = "";
    private String fileName = "";
    private String directory = "";
    private long size;
    private long modified;
    private boolean enabled;
    /**
     * Can hold HTML. getDecodedBody decodes it and getDisplayText strips the markup.
     */
    private String body;
    private int flags;
    private boolean visible;
    private String subtitle = "";
    /**
     * getPreferredDescription uses this over description when it is non-empty, and fromJson stores
     * the description key here.
     */
    private String altDescription = "";
    private int progress;
    private int version;
    private int score;
    private boolean pinned;
    private String note = "";
    private String hint = "";
    private int level, group;
    /**
     * Holds resolveFile's directory check. Once true it is not tested again until setDirectory
     * sets it back to false.
     */
    private boolean checked, starred, dirWritable;
    private String title;
    private int count;
    private String label = "", tag = "";
    private boolean selected;
    private String customHeader;
    private int retryCount;
    private String json;
    private int duration;
    private String redirectUrl;
    private String author;
    private String channel;
    private boolean completed;
    private String displayTitle;
    private boolean existing;
    private String extension;
    private int fileSize;
    private String quality;
    private String sessionId;
    private String videoCodec;
    private String extraParam;
    private String fallbackValue;
    private String targetPath;

    public long getOffset() {
        return offset;
    }

    public String getExtra() {
        return extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        // A non-empty url without the CipherStrings prefix is overwritten with "" in the field
        // itself. The change lasts and also affects getName, hasNamePrefix and toJson. A null url
        // is returned as null.
        if (!TextUtils.isEmpty(url) && !url.startsWith(CipherStrings.decrypt("", ""))) {
            url = "";
        }
        return url;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public boolean getStarred() {
        return starred;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * getName goes through getUrl, so a url that fails getUrl's prefix test is blanked first and
     * this returns false.
     */
    public boolean hasNamePrefix() {
        return !TextUtils.isEmpty(getName()) && getName().startsWith(CipherStrings.decrypt("", ""));
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setName(String name) {
        // Stores into url, which is where getName reads from, so setName and setUrl change the
        // same value.
        this.url = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDirectory(String directory) {
        this.dirWritable = false; //force re-check writable permission
        this.directory = directory;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getNote() {
        return note;
    }

    public String getHint() {
        return hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDirectory() {
        return directory;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getBody() {
        return body;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        // Calls getUrl twice, and each call may blank the url field. A null url comes back as "".
        return getUrl() == null ? "" : getUrl();
    }

    public boolean isVisible() {
        return visible;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public int getGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getFileName() {
        // A null set through setFileName reads back as "", so resolveFile never joins a null child
        // name.
        return fileName == null ? "" : fileName;
    }

    public String getLabel() {
        return label;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getModified() {
        return modified;
    }

    public int getScore() {
        return score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getProgress() {
        return progress;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getFlags() {
        return flags;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Empty or null input leaves the record unchanged. Only the JSONObject constructor can throw
     * here, because the opt getters fall back to defaults, so malformed JSON changes no field.
     * Absent keys fall back to zero, false or "", except visible, which defaults to true.
     */
    public void fromJson(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject obj = new JSONObject(string);
                setTimestamp(obj.optLong(CipherStrings.decrypt("", ""), 0));
                setUrl(obj.optString(CipherStrings.decrypt("", ""), ""));
                // Going through setDirectory also clears dirWritable, so the loaded directory is
                // tested again on the next resolveFile.
                setDirectory(obj.optString(CipherStrings.decrypt("", ""), ""));
                setSubtitle(obj.optString(CipherStrings.decrypt("", ""), ""));
                setExtra(obj.optString(CipherStrings.decrypt("", ""), ""));
                setModified(obj.optLong(CipherStrings.decrypt("", ""), 0));
                setEnabled(obj.optBoolean(CipherStrings.decrypt("", ""), false));
                setBody(obj.optString(CipherStrings.decrypt("", ""), ""));
                setType(obj.optInt(CipherStrings.decrypt("", ""), 0));
                setFlags(obj.optInt(CipherStrings.decrypt("", ""), 0));
                setVisible(obj.optBoolean(CipherStrings.decrypt("", ""), true));
                // The description key loads into altDescription, matching toJson, which writes
                // getPreferredDescription under it.
                setAltDescription(obj.optString(CipherStrings.decrypt("", ""), ""));
                setScore(obj.optInt(CipherStrings.decrypt("", ""), 0));
                setVersion(obj.optInt(CipherStrings.decrypt("", ""), 0));
                setProgress(obj.optInt(CipherStrings.decrypt("", ""), 0));
                setNote(obj.optString(CipherStrings.decrypt("", ""), ""));
                setGroup(obj.optInt(CipherStrings.decrypt("", ""), 0));
                setLabel(obj.optString(CipherStrings.decrypt("", ""), ""));
                setHint(obj.optString(CipherStrings.decrypt("", ""), ""));
                setChecked(obj.optBoolean(CipherStrings.decrypt("", ""), false));
                setStarred(obj.optBoolean(CipherStrings.decrypt("", ""), false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With an empty directory the file sits under FileUtils.getStoragePath. Otherwise the
     * directory is used only if it exists and can be written. For example, a directory that does
     * not exist gives the storage path joined with getFileName.
     */
    public File resolveFile(Context context) {
        if (TextUtils.isEmpty(directory)) {
            return new File(FileUtils.getStoragePath(context), getFileName());
        } else {
            File file = new File(directory);
            // A true result is kept, so the exists and canWrite test is skipped afterwards, even
            // if the directory later goes away. A false result is tested again on every call.
            dirWritable = !dirWritable ? (file.exists() && file.canWrite()) : dirWritable;
            return dirWritable ? new File(directory, getFileName()) :
                    new File(FileUtils.getStoragePath(context), getFileName());
        }
    }

    /**
     * Calling this may set dirWritable through resolveFile.
     */
    public String getFilePath(Context context) {
        return resolveFile(context).getAbsolutePath();
    }

    /**
     * A non-empty decoded body wins over the file name. Html.fromHtml strips its markup, and if
     * that throws any Exception or Error, the decoded body is returned as it is.
     */
    public String getDisplayText() {
        if (TextUtils.isEmpty(getDecodedBody())) {
            return getDecodedFileName();
        } else {
            try {
                return Html.fromHtml(getDecodedBody()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            return getDecodedBody();
        }
    }

    /**
     * Writes the keys fromJson reads, in the same order. getUrl may blank url before it is
     * written. org.json drops a key whose value is null, such as a null body, so fromJson then
     * reads its default. If a put throws, the result is "".
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(CipherStrings.decrypt("", ""), getTimestamp());
            obj.put(CipherStrings.decrypt("", ""), getUrl());
            obj.put(CipherStrings.decrypt("", ""), getDirectory());
            obj.put(CipherStrings.decrypt("", ""), getSubtitle());
            obj.put(CipherStrings.decrypt("", ""), getExtra());
            obj.put(CipherStrings.decrypt("", ""), getModified());
            obj.put(CipherStrings.decrypt("", ""), isEnabled());
            obj.put(CipherStrings.decrypt("", ""), getBody());
            obj.put(CipherStrings.decrypt("", ""), getType());
            obj.put(CipherStrings.decrypt("", ""), getFlags());
            obj.put(CipherStrings.decrypt("", ""), isVisible());
            // Writes altDescription when it is non-empty, otherwise description.
            obj.put(CipherStrings.decrypt("", ""), getPreferredDescription());
            obj.put(CipherStrings.decrypt("", ""), getScore());
            obj.put(CipherStrings.decrypt("", ""), getVersion());
            obj.put(CipherStrings.decrypt("", ""), getProgress());
            obj.put(CipherStrings.decrypt("", ""), getNote());
            obj.put(CipherStrings.decrypt("", ""), getGroup());
            obj.put(CipherStrings.decrypt("", ""), getLabel());
            obj.put(CipherStrings.decrypt("", ""), getHint());
            obj.put(CipherStrings.decrypt("", ""), getChecked());
            obj.put(CipherStrings.decrypt("", ""), getStarred());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setAltDescription(String altDescription) {
        this.altDescription = altDescription;
    }

    public String getPreferredDescription() {
        // Example: altDescription "" and description "x" returns "x". A null altDescription also
        // falls through to description.
        return TextUtils.isEmpty(altDescription) ? description : altDescription;
    }

    public String getDecodedBody() {
        // A body of only whitespace counts as empty here, so getDisplayText falls back to the file
        // name.
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(body.trim())) {
            return "";
        } else {
            try {
                // If TextCleaner.decode throws any Exception or Error, the raw body is returned.
                return TextCleaner.decode(body);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            return body;
        }
    }

    public String getDecodedFileName() {
        // Unlike getDecodedBody, there is no trim test here, so a file name of only whitespace is
        // still passed to decode.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        } else {
            try {
                return TextCleaner.decode(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            return fileName;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCustomHeader() {
        return customHeader;
    }

    public void setCustomHeader(String customHeader) {
        this.customHeader = customHeader;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setExisting(boolean existing) {
        this.existing = existing;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setFallbackValue(String fallbackValue) {
        this.fallbackValue = fallbackValue;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /** The path the download engine reports for this record's file, once it has one. */
    public String getPath() {
        return targetPath;
    }

    public boolean needsTargetPath() {
        // True for both null and "".
        return TextUtils.isEmpty(targetPath);
    }

    /** The day the record was created, in the device's date format. */
    public String getDate() {
        // Example: offset 0 formats as the epoch day in the device's time zone.
        return DateFormat.getDateInstance().format(new Date(offset));
    }
}
