package app.settings;

import app.download.VideoInfo;

/**
 * Builds the media items of a page: the media url (or request JSON), the page it was found on, its
 * type, its mime type and its name, as DownloadUtils.buildTask keeps them (the file name is left to
 * the download hooks' resolveFileName).
 */
public class VideoInfoFactory {

    public static VideoInfo create(String json, String title, int type, String mimeType, String name) {
        VideoInfo info = new VideoInfo();
        info.setJson(json);
        info.setTitle(title);
        info.setResolution(type);
        info.setUrl(mimeType);
        info.setThumbnail(name);
        return info;
    }

    /** As DownloadUtils.buildHttpTaskWithTag: the 6th is the cover (author), not a file name. */
    public static VideoInfo createDetailed(String json, String title, String name, int duration, int fileSize, String author, String description) {
        VideoInfo info = create(json, title, 0, "", name);
        info.setAuthor(author);
        info.setDuration(duration);
        info.setFileSize(fileSize);
        info.setDescription(description);
        return info;
    }
}
