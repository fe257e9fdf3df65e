/*
 * A folder of videos built by FolderGrouper; its display name is the last segment of folderPath,
 * and items and names are parallel lists.
 */
package videolist;

import java.io.File;
import java.util.List;

public class VideoFolder implements Displayable {

    public List<String> names;
    public List<VideoItem> items;

    public String folderPath;
    public boolean selected;

    @Override public CharSequence getName() {
        return new File(folderPath).getName();
    }

    @Override public String getPath() {
        return folderPath;
    }
}
