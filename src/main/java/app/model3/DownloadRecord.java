/*
 * Holds one found media item as plain serializable state, read and written only through its
 * accessors, with no logic of its own. Every field starts at its Java default (0 or null) until a
 * setter runs. ResourceRecord extends it with the storage side of a download, and part of this
 * state is carried in ResourceRecord's JSON.
 */
package app.model3;

import java.io.Serializable;

/**
 * A media item found on a post or page. errorCode is its media/platform code (0 image, 1 video,
 * 2 and 14 several items, 10-13 other platforms' videos, 15 a failed lookup whose reason is in
 * description, 20-33 local files); progress is the download state (1 queued, 100 done).
 */
public class DownloadRecord implements Serializable {
    private long id;
    private long timestamp;
    /**
     * Despite its name this is a type code, read as the class comment lists. A fresh record holds
     * 0, which reads as an image until it is set.
     */
    private int errorCode;
    /**
     * It starts at 0, which is neither of the two states named in the class comment.
     */
    private int progress;
    /**
     * ResourceRecord writes this into its JSON and reads it back with optLong, so a record stored
     * without it comes back as 0.
     */
    private long duration;
    private String url;
    private String title;
    private String thumbnail;
    private String coverUrl;
    private String author;
    private String fileName;
    /**
     * This carries the failure reason for code 15; for other codes it is free text.
     */
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
