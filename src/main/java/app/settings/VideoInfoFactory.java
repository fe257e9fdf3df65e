package app.settings;

import app.download.VideoInfo;

/**
 * Builds the media items of a page: the media url (or request JSON), the page it was found on, its
 * type, its mime format and its name.
 */
public class VideoInfoFactory {

    public static VideoInfo create(String json, String title, int type, String format, String name) {
        VideoInfo info = new VideoInfo();
        info.setJson(json);
        info.setTitle(title);
        info.setResolution(type);
        info.setFormat(format);
        info.setThumbnail(name);
        return info;
    }

    public static VideoInfo createDetailed(String json, String title, String name, int duration, int fileSize, String format, String description) {
        VideoInfo info = create(json, title, 0, format, name);
        info.setDuration(duration);
        info.setFileSize(fileSize);
        info.setDescription(description);
        return info;
    }
}
