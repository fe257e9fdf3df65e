/*
 * Process-wide static store for the last loaded video list. getCachedVideos returns a fresh copy,
 * or null when nothing is cached. setCachedVideos replaces the contents in place and ignores a
 * null argument.
 */
package videolist;

import java.util.ArrayList;
import java.util.List;

public class VideoCache {
    private static List<VideoItem> cachedVideos = new ArrayList<VideoItem>();
    private static List<VideoItem> backupVideos = new ArrayList<VideoItem>();
    private static List<VideoItem> pendingVideos = new ArrayList<VideoItem>();

    public static List<VideoItem> getCachedVideos() {
        if (cachedVideos != null && !cachedVideos.isEmpty()) {
            ArrayList<VideoItem> lettersItems = new ArrayList<>();
            lettersItems.addAll(cachedVideos);
            return lettersItems;
        }
        return null;
    }

    public static void setCachedVideos(List<VideoItem> newVideos) {
        if (cachedVideos != null && newVideos != null) {
            cachedVideos.clear();
            cachedVideos.addAll(newVideos);
        }
    }
}
