/*
 * Mutable record for one video: metadata such as title, format, resolution, codec, size and
 * duration, plus flags for playlist, subtitles and completion. Most members are plain accessors.
 * The logic sits in parseResolution, which turns a text value into an integer with a 240 default,
 * and in getDisplayTitle, which falls back to the title. isJson tests whether the stored json text
 * looks like a JSON object. Most string fields start as empty strings, while title, url,
 * thumbnail, json and author start as null.
 */
package app.download;

import android.text.TextUtils;

public class VideoInfo {

    private String title;

    /**
     * The empty-string default lets readers of fields set up this way skip a null check, until a
     * setter stores null.
     */
    private String format = "";

    private int resolution;

    private String quality = "";

    private String url;

    private String thumbnail;

    private long timestamp;

    /**
     * Raw text tested by isJson; it may hold any text, and only a leading brace makes isJson
     * return true.
     */
    private String json;

    private boolean playlist;

    private String channel = "";

    /**
     * Stored as an int, so the largest value it can carry is Integer.MAX_VALUE (2147483647).
     */
    private int fileSize;

    private int duration;

    private String author;

    private boolean subtitled;

    private String description = "";

    private String note = "";

    private String displayTitle = "";

    private String videoCodec = "";

    private boolean completed;

    private String extension = "";

    /**
     * A null or empty input yields 240. The same value is returned when Integer.parseInt throws;
     * that exception is printed and not rethrown.
     */
    public static int parseResolution(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return 240;
        }
        if (resolution.contains("")) {
            return 2160;
        }
        if (resolution.toLowerCase().endsWith("")) {
            resolution = resolution.substring(0, resolution.length() - 1);
        }
        // Default kept if the parse below fails.
        int p = 240;
        try {
            p = Integer.parseInt(resolution);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setResolution(int height) {
        this.resolution = height;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoCodec(String vcodec) {
        this.videoCodec = vcodec;
    }

    public void setThumbnail(String url) {
        this.thumbnail = url;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setTimestamp(long last) {
        this.timestamp = last;
    }

    public void setPlaylist(boolean playlist) {
        this.playlist = playlist;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    public String getJson() {
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public int getResolution() {
        return resolution;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Falls back to title when displayTitle is null or empty. title has no initial value, so this
     * can still return null.
     */
    public String getDisplayTitle() {
        if (TextUtils.isEmpty(displayTitle)) {
            return title;
        }
        return displayTitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getChannel() {
        return channel;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getAuthor() {
        return author;
    }

    public boolean hasSubtitles() {
        return subtitled;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * True only for a non-empty string whose first character is an opening brace. It checks just
     * that prefix and does not parse, so text such as {abc still counts.
     */
    public boolean isJson() {
        return !TextUtils.isEmpty(json) && json.startsWith("{");
    }

    public boolean isPlaylist() {
        return playlist;
    }

    public void setSubtitled(boolean subtitled) {
        this.subtitled = subtitled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
