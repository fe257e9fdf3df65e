/*
 * Keeps download tasks in two maps keyed by each VideoInfo's getTitle(): activeTasks holds what is
 * shown to the DownloadHooks listener, and pendingTasks holds items parked until replaceTasks
 * releases or discards them. Public entry points build a VideoInfo through VideoInfoFactory and
 * route it either through enqueueChecked/scheduleTask or straight into addTask. The routers park
 * the item as pending when NetworkUtils.checkAccess passes for a non-special title, and otherwise
 * send it to addTask. addTask merges duplicates, attaches cookies and a format, may pass the item
 * to DownloadScheduler, and reports the whole list for that key to the listener.
 */
package app.settings;

import downloader.DownloadHooks;
import app.network.NetworkUtils;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {

    /**
     * Lists stored here are handed out live by getActiveTasks and mutated in place by
     * clearActiveTasks and getSortedTasks.
     */
    private HashMap<String, ArrayList<VideoInfo>> activeTasks = new HashMap<>();
    /**
     * Filled only by addPendingTask, with no duplicate check, so repeated requests for one key
     * pile up until replaceTasks removes the key.
     */
    private HashMap<String, ArrayList<VideoInfo>> pendingTasks = new HashMap<>();

    /**
     * Returns the built info even when enqueueChecked parked it as pending or dropped it because a
     * download was already running.
     */
    private VideoInfo addDownloadTask(Context context, String semiTitle, String jsonData, int taskType, String taskFormat, String jsonNote) {
        VideoInfo info = VideoInfoFactory.create(semiTitle, jsonData, taskType, taskFormat, jsonNote);

        enqueueChecked(context, info);
        return info;
    }

    /**
     * Either absorbs info into a matching existing entry or appends it to the list for its key,
     * then schedules and reports it.
     */
    private synchronized void addTask(Context context, VideoInfo info) {
        if (activeTasks == null) activeTasks = new HashMap<>();
        String key = info.getTitle();

        // An entry with the same or a matching url only gets its url updated
        if (activeTasks.containsKey(key)) {
            // Iterates over a snapshot. A match updates that entry's json and returns, so the new
            // info is never stored, given cookies, scheduled or reported.
            ArrayList<VideoInfo> existing = new ArrayList<>(activeTasks.get(key));
            for (VideoInfo i : existing) {
                if (i != null) {
                    String json = i.getJson();
                    // Entries with an empty json never match, so they cannot absorb a newer item.
                    if (!TextUtils.isEmpty(json) && (json.equals(info.getJson()) ||
                            TextMatcher.getInstance().matchesAnyRule(context, json, info.getJson()))) {
                        i.setJson(info.getJson());
                        return;
                    }
                }
            }
        }

        // An empty title skips the cookie lookup but the item is still stored, under the empty
        // key.
        if (!TextUtils.isEmpty(info.getTitle())) {
            applyCookies(context, info);
        }

        // Without a registered listener an empty format stays empty.
        if (TextUtils.isEmpty(info.getFormat())) {
            DownloadHooks.DownloadListener hooks = DownloadHooks.listener;
            if (hooks != null) {
                info.setFormat(hooks.resolveFileName(info));
            }
        }

        // The same list instance that is stored here is the one passed to the listener below.
        ArrayList<VideoInfo> list;
        if (activeTasks.containsKey(key)) {
            list = activeTasks.get(key);
            list.add(info);
        } else {
            list = new ArrayList<>();
            list.add(info);
            activeTasks.put(key, list);
        }

        // addDownload copies a caller timestamp, so items with a positive timestamp are only
        // stored and reported, never scheduled.
        if (info.getTimestamp() <= 0) {
            new DownloadScheduler().enqueue(context, info);
        }
        DownloadHooks.DownloadListener listener = DownloadHooks.listener;
        if (listener != null) {
            listener.onListResult(key, list, true);
        }
    }

    /**
     * Same routing as enqueueChecked, but the running check uses hasRunningTask, which ignores
     * entries whose isJson() is true.
     */
    private synchronized void scheduleTask(Context context, VideoInfo info) {
        // When checkAccess fails, the item goes to addTask with no running-task check at all.
        if (NetworkUtils.checkAccess(context, info.getTitle())) {
            if (NetworkUtils.isSpecialUrl(info.getTitle())) {
                // For a special title, an existing running task drops the new item silently.
                if (hasRunningTask(info.getTitle())) return;
                addTask(context, info);
            } else {
                addPendingTask(info);
            }
        } else {
            addTask(context, info);
        }
    }

    /**
     * Router for addDownloadTask, enqueue and addDownload. It blocks a special title if any active
     * item has a non-zero duration.
     */
    private synchronized void enqueueChecked(Context context, VideoInfo info) {
        if (NetworkUtils.checkAccess(context, info.getTitle())) {
            if (NetworkUtils.isSpecialUrl(info.getTitle())) {
                if (hasRunningDownload(info.getTitle())) return;
                addTask(context, info);
            } else {
                addPendingTask(info);
            }
        } else {
            addTask(context, info);
        }
    }

    /**
     * Called only from the synchronized routers, so it runs under the instance lock.
     */
    private void addPendingTask(VideoInfo info) {
        if (pendingTasks == null) pendingTasks = new HashMap<>();
        String key = info.getTitle();
        if (pendingTasks.containsKey(key)) {
            pendingTasks.get(key).add(info);
        } else {
            ArrayList<VideoInfo> list = new ArrayList<>();
            list.add(info);
            pendingTasks.put(key, list);
        }
    }

    /**
     * Drops the whole pending list for the key, not single items.
     */
    private void removePendingTasks(String semiTitle) {
        if (!TextUtils.isEmpty(semiTitle) && pendingTasks != null) {
            pendingTasks.remove(semiTitle);
        }
    }

    /**
     * Exact comparison of each item's format with tag, across every list in the map; the outer
     * loop stops once a match is found.
     */
    private boolean hasTagInMap(String tag, HashMap<String, ArrayList<VideoInfo>> map) {
        boolean found = false;
        if (map != null) {
            for (String key : map.keySet()) {
                if (found) break;
                ArrayList<VideoInfo> list = map.get(key);
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        VideoInfo info = list.get(j);
                        if (!TextUtils.isEmpty(info.getFormat()) && !TextUtils.isEmpty(tag) && info.getFormat().equals(tag)) {
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * True when some active item has a non-zero duration and isJson() is false.
     */
    private boolean hasRunningTask(String semiTitle) {
        boolean contains = false;
        ArrayList<VideoInfo> existing = getActiveTasks(semiTitle);
        int size = existing.size();
        for (int i = 0; i < size; i++) {
            if (existing.get(i).getDuration() != 0 && !existing.get(i).isJson()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private static DownloadManager instance;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    /**
     * The second pattern set is checked first and reads cookies for the title. The first set reads
     * cookies for the json. An empty cookie leaves the extension unchanged.
     */
    private void applyCookies(Context context, VideoInfo info) {
        if (UserAgentConfig.matchesSecondPatterns(context, info.getTitle())) {
            String cookie = CookieManager.getInstance().getCookie(info.getTitle());
            if (!TextUtils.isEmpty(cookie)) {
                info.setExtension(cookie);
            }
        } else if (UserAgentConfig.matchesFirstPatterns(context, info.getTitle())) {
            String cookie = CookieManager.getInstance().getCookie(info.getJson());
            if (!TextUtils.isEmpty(cookie)) {
                info.setExtension(cookie);
            }
        }
    }

    /**
     * Empties the list in place but keeps the key, so anyone holding that list, such as the
     * listener, sees it empty.
     */
    public void clearActiveTasks(String title) {
        if (activeTasks != null) {
            ArrayList<VideoInfo> list = activeTasks.get(title);
            if (list != null && list.size() > 0) {
                list.clear();
            }
        }
    }

    /**
     * A null or empty list promotes the pending items for the key through addTask, skipping the
     * access check. A non-empty list replaces the active list.
     */
    public synchronized void replaceTasks(Context context, String semiTitle, List<VideoInfo> videoInfo) {
        if (videoInfo == null || videoInfo.size() == 0) {
            ArrayList<VideoInfo> pending = getPendingTasks(semiTitle);
            if (pending != null && pending.size() > 0) {
                for (VideoInfo i : pending) addTask(context, i);
            }
        } else {
            ArrayList<VideoInfo> active = getActiveTasks(semiTitle);
            // Leaving here also skips removePendingTasks, so pending items for the key survive.
            if (active != null && active.size() > 0 && active.get(0).hasSubtitles()) return;
            clearActiveTasks(semiTitle);
            for (VideoInfo i : videoInfo) addTask(context, i);
        }
        removePendingTasks(semiTitle);
    }

    /**
     * Classifies by the URL's extension. Extensions shorter than three characters, for example
     * "js", return null, and so does a compressed-type extension. Tests run in the order image,
     * video (only when allowVideos is set), audio, executable, document. The codes 2, 3, 4, 6 and
     * 7 match FileTypeResolver.getFileType. url becomes the factory's first argument and title its
     * second.
     */
    public VideoInfo createFromUrl(Context ctx, String url, String title, String referer, boolean allowVideos) {
        if (TextUtils.isEmpty(url)) return null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(ext) && ext.length() >= 3) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (FileTypeResolver.getInstance().isImage(ext)) {
                // When MimeTypeMap knows no type, the format is a fixed prefix followed by the
                // extension.
                if (TextUtils.isEmpty(mime))
                    mime = CipherStrings.decrypt("", "") + ext;
                ErrorLogger.getInstance().logError(ctx, CipherStrings.decrypt("", "") + url);
                return addDownloadTask(ctx, url, title, 2, mime, referer);
            } else if (allowVideos && FileTypeResolver.getInstance().isVideo(ext)) {
                if (TextUtils.isEmpty(mime))
                    mime = CipherStrings.decrypt("", "") + ext;
                return addDownloadTask(ctx, url, title, 3, mime, referer);
            } else if (FileTypeResolver.getInstance().isAudio(ext)) {
                if (TextUtils.isEmpty(mime))
                    mime = CipherStrings.decrypt("", "") + ext;
                return addDownloadTask(ctx, url, title, 4, mime, referer);
            } else if (FileTypeResolver.getInstance().isExecutable(ext)) {
                // Executables always get one fixed format, whatever MimeTypeMap reports.
                mime = CipherStrings.decrypt("", "");
                return addDownloadTask(ctx, url, title, 6, mime, referer);
            } else if (FileTypeResolver.getInstance().isDocument(ext)) {
                if (TextUtils.isEmpty(mime))
                    mime = CipherStrings.decrypt("", "") + ext;
                return addDownloadTask(ctx, url, title, 7, mime, referer);
            }
        }
        return null;
    }

    public void enqueue(Context context, VideoInfo videoInfo) {
        enqueueChecked(context, videoInfo);
    }

    /**
     * Starts as type 100 with an empty format. Type 100 is the unknown code from FileTypeResolver.
     */
    public void addDownload(Context context, String url, String title, String semiTitle, String disposition, String mimetype, long timestamp) {
        String jsonData = url;
        VideoInfo info = VideoInfoFactory.create(jsonData, title, 100, "", semiTitle);
        info.setTimestamp(timestamp);
        // Cookies here are read for the url argument, not through applyCookies.
        info.setExtension(CookieManager.getInstance().getCookie(jsonData));

        try {
            String filename;
            int type;
            // The name is guessed from the content disposition first.
            filename = URLUtil.guessFileName(jsonData, disposition, null);
            info.setNote(disposition);
            type = FileTypeResolver.getInstance().getFileTypeFromName(filename);
            // Only an unknown type retries the guess with the MIME type instead of the
            // disposition.
            if (type == 100) {
                filename = URLUtil.guessFileName(jsonData, null, mimetype);
                type = FileTypeResolver.getInstance().getFileTypeFromName(filename);
            }
            // Code 5 is the compressed list in getFileType; such downloads are never queued.
            if (type == 5) {
                return;
            }
            info.setResolution(type);
            // The part before the last occurrence of the separator becomes the thumbnail. For
            // example, with a one-character separator, "a-b-c" split at its last "-" gives "a-b".
            if (!TextUtils.isEmpty(filename) && filename.contains(CipherStrings.decrypt("", ""))) {
                int position = filename.lastIndexOf(CipherStrings.decrypt("", ""));
                String name = filename.substring(0, position);
                info.setThumbnail(name);
                info.setPlaylist(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        enqueueChecked(context, info);
    }

    /**
     * Empties the list keyed by the title argument, then adds through addTask directly, with no
     * access check and no pending stage.
     */
    public void addDirectDownload(Context context, String url, String title, String semiTitle) {
        String jsonData = url;
        if (TextUtils.isEmpty(jsonData)) return;
        clearActiveTasks(title);
        int type = 3;
        // The default format is swapped for another only when the url contains a fixed marker.
        String format = CipherStrings.decrypt("", "");
        if (url.contains(CipherStrings.decrypt("", "")))
            format = CipherStrings.decrypt("", "");
        VideoInfo info = VideoInfoFactory.create(jsonData, title, type, format, semiTitle);
        info.setPlaylist(true);
        addTask(context, info);
    }

    /**
     * Same path as addDirectDownload, but the caller supplies the format and the item is built
     * with createDetailed.
     */
    public void addSimpleDownload(Context context, String url, String title, String semiTitle, String format) {
        String jsonData = url;
        if (TextUtils.isEmpty(jsonData)) return;
        clearActiveTasks(title);
        addTask(context, VideoInfoFactory.createDetailed(jsonData, title, semiTitle, 0, 0, format, ""));
    }

    /**
     * Skips the item when any existing non-null active item has the same duration. For example, a
     * new item with duration 0 is dropped if an active item also has 0.
     */
    public void addIfAbsent(Context context, VideoInfo videoInfo) {
        ArrayList<VideoInfo> existingList = getActiveTasks(videoInfo.getTitle());
        if (existingList != null && !existingList.isEmpty()) {
            int size = existingList.size();
            for (int i = 0; i < size; i++) {
                VideoInfo exist = existingList.get(i);
                if (exist != null && videoInfo.getDuration() == exist.getDuration()) return;
            }
        }
        scheduleTask(context, videoInfo);
    }

    /**
     * True once any non-null active item reports hasSubtitles.
     */
    public boolean hasReadyTask(String semiTitle) {
        boolean found = false;
        ArrayList<VideoInfo> videoInfo = getActiveTasks(semiTitle);
        int size = videoInfo.size();
        for (int i = 0; i < size; i++) {
            VideoInfo cInfo = videoInfo.get(i);
            if (cInfo != null && cInfo.hasSubtitles()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Only active tasks are searched; an empty tag or any exception yields false.
     */
    public boolean hasTag(String tag) {
        try {
            if (TextUtils.isEmpty(tag)) return false;
            if (hasTagInMap(tag, activeTasks)) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Broader than hasRunningTask: any non-null item with a non-zero duration counts, whatever
     * isJson() returns.
     */
    public boolean hasRunningDownload(String semiTitle) {
        boolean contains = false;
        ArrayList<VideoInfo> existing = getActiveTasks(semiTitle);
        int size = existing.size();
        for (int i = 0; i < size; i++) {
            if (existing.get(i) != null && existing.get(i).getDuration() != 0) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Returns the json of the first active item whose duration is exactly 10, or "" when there is
     * none.
     */
    public String getCompletedUrl(String semiTitle) {
        ArrayList<VideoInfo> existing = getActiveTasks(semiTitle);
        int size = existing.size();
        for (int i = 0; i < size; i++) {
            if (existing.get(i).getDuration() == 10) return existing.get(i).getJson();
        }
        return "";
    }

    /**
     * Returns a fresh empty list for an empty key or a missing map, but null when the map lacks
     * the key, which is why replaceTasks checks for null.
     */
    public ArrayList<VideoInfo> getPendingTasks(String semiTitle) {
        ArrayList<VideoInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(semiTitle) && pendingTasks != null)
            result = pendingTasks.get(semiTitle);
        return result;
    }

    /**
     * Sorts the live stored list, so the new order persists in activeTasks.
     */
    public ArrayList<VideoInfo> getSortedTasks(String semiTitle) {
        ArrayList<VideoInfo> tasks = getActiveTasks(semiTitle);
        if (tasks.size() > 1) {
            try {
                Collections.sort(tasks, new Comparator<VideoInfo>() {
                    @Override
                    public int compare(VideoInfo videoInfo, VideoInfo videoInfo2) {
                        // Both positive: descending by duration, so durations 5, 0, 8 end as 8, 5,
                        // 0.
                        if (videoInfo2.getDuration() > 0 && videoInfo.getDuration() > 0)
                            return Integer.compare(videoInfo2.getDuration(), videoInfo.getDuration());
                        // Exactly one positive: that item sorts first.
                        if (videoInfo2.getDuration() > 0 || videoInfo.getDuration() > 0)
                            return videoInfo2.getDuration() > 0 ? 1 : -1;
                        // Neither positive: the newest timestamp comes first.
                        return Long.compare(videoInfo2.getTimestamp(), videoInfo.getTimestamp());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tasks;
    }

    /**
     * Empty or unknown keys get a new list that is not stored, so adding to it never reaches the
     * map.
     */
    public ArrayList<VideoInfo> getActiveTasks(String semiTitle) {
        if (activeTasks == null) activeTasks = new HashMap<>();
        if (TextUtils.isEmpty(semiTitle)) return new ArrayList<>();
        ArrayList<VideoInfo> list = activeTasks.get(semiTitle);
        return list == null ? new ArrayList<>() : list;
    }

    public int getTaskCount(String semiTitle) {
        return getActiveTasks(semiTitle).size();
    }

    /**
     * Pending tasks are kept; only active lists are dropped.
     */
    public void clearAll() {
        if (activeTasks != null) activeTasks.clear();
    }

}
