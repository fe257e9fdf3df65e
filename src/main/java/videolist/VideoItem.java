/*
 * One video row from the media query, with its file path, parent folder, title and size details.
 * getName and getPath never return null; a null field becomes empty text.
 */
package videolist;

public class VideoItem implements Displayable {

    public String path;
    public String folderPath;
    public String title;
    public long dateAdded;
    public long duration;

    public VideoDetails details;

    @Override public CharSequence getName() {
        if (title == null) return "";
        else return title;
    }

    @Override public String getPath() {
        if (path == null) return "";
        else return path;
    }

    public int getMediaType() {
        return 3;
    }

    public static class VideoDetails {
        public long id;
        public long width;
        public long height;
    }
}
