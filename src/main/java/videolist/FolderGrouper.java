/*
 * Groups video items into folders by parent-folder path, and sorts lists of folders or items by
 * date or name. groupByFolder builds VideoFolder objects whose items and names lists run in
 * parallel. sortFolders picks DateComparator or NameComparator from an integer code.
 */
package videolist;

import app.ids.CipherStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderGrouper {

    private final static Set<String> excludedFolders;

    static {
        excludedFolders = new HashSet<String>();
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
        excludedFolders.add(CipherStrings.decrypt("", ""));
    }

    public static List<VideoFolder> groupByFolder(List<VideoItem> items) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (items == null || items.isEmpty()) return null;

            ArrayList<VideoFolder> folders = new ArrayList<VideoFolder>();
        // Each item is checked against every folder found so far. Folders keep the order in which
        // their paths first appear, and items keep input order within a folder. Items in A, B, A
        // give folder A with two items, then folder B.
        for (VideoItem i : items) {
            boolean hasPath = false;
            for (VideoFolder f : folders) {
                // Each item's folderPath must be non-null because equals is called on it; folder
                // paths are unique, so at most one folder matches.
                if (i.folderPath.equals(f.folderPath)) {
                    f.items.add(i);
                    // Keeps each item's path at the same position as the item in items.
                    f.names.add(i.getPath());
                    hasPath = true;
                }
            }
            if (!hasPath) {
                ArrayList<VideoItem> items2 = new ArrayList<VideoItem>();
                items2.add(i);
                ArrayList<String> names = new ArrayList<String>();
                names.add(i.getPath());
                VideoFolder folder = new VideoFolder();
                folder.items = items2;
                folder.folderPath = i.folderPath;
                folder.names = names;
                folders.add(folder);
            }
        }
        return folders;
    }

    public static void sortFolders(int sort, List<? extends Displayable> folders) {
        // 1 sorts by file date and 2 by name; any other value leaves the list untouched.
        switch (sort) {
            case 1:
                // Exceptions from sorting, such as from an unmodifiable list or a null name, are
                // printed and swallowed, and the list stays as the sort left it.
                try {
                    Collections.sort(folders, new DateComparator());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    Collections.sort(folders, new NameComparator());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
