/*
 * Downloads files in this process. Tasks wait in a queue, accept() registers each one by id and
 * posts pending, and a pool of three daemon threads runs them, writing into path.temp and renaming
 * that file when it is complete. Each event sets the task's status and is posted to the main
 * thread. keep() and saveModels() record each task's state by id so that getStatus can still
 * answer after a restart.
 */
package com.liulishuo.filedownloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.filedownloader.model.FileDownloadModel;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for FileDownloader (com.liulishuo.filedownloader, an outside library that no registry here
 * serves): the app's one download engine, reached under its own names and the app's other names for it
 * (app.engine.*, app.download.*, app.downloader.*, downloader.*, app.downloads.*).
 * It downloads over HTTP(S) with HttpURLConnection into "path.temp", renamed to the path when complete;
 * a paused task resumes with a Range request; failed connections are retried the task's auto-retry times
 * (an HTTP error status is not retried); listener events are posted to the main thread with
 * FileDownloader's status codes. What it knows of each task id (status, bytes, etag) is kept in
 * SharedPreferences. Its "service" runs in this process: bind marks it connected, the foreground
 * notification is posted through NotificationManager.
 */
public class FileDownloader {
    public static final byte INVALID = 0, PENDING = 1, CONNECTED = 2, PROGRESS = 3, BLOCK_COMPLETE = 4,
            RETRY = 5, STARTED = 6, TO_LAUNCH_POOL = 10, TO_SERVICE = 11,
            ERROR = -1, PAUSED = -2, COMPLETED = -3, WARN = -4;

    private static final FileDownloader impl = new FileDownloader();
    private static Context context;

    private final ArrayList<FileDownloadTask> queue = new ArrayList<>();
    private final ConcurrentHashMap<Integer, FileDownloadTask> tasks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, HttpURLConnection> connections = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, FileDownloadModel> models;
    private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "FileDownloader");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean serviceConnected;
    private int foregroundId;

    public static FileDownloader getImpl() {
        return impl;
    }

    public static void setup(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** The id of a task: from its url and target path. */
    public static int generateId(String url, String path) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((url + "|" + path).getBytes("UTF-8"));
            return ((d[0] & 0xff) << 24) | ((d[1] & 0xff) << 16) | ((d[2] & 0xff) << 8) | (d[3] & 0xff);
        } catch (Exception e) {
            return (url + "|" + path).hashCode();
        }
    }

    /** The file a task writes into until it is complete. */
    public static String getTempPath(String path) {
        return path + ".temp";
    }

    public static boolean isActive(byte status) {
        return status > 0;
    }

    public FileDownloadTask create(String url) {
        return new FileDownloadTask(url);
    }

    // ---- the service, in this process

    public void bindService() {
        serviceConnected = true;
    }

    public void bindService(Runnable onConnected) {
        // Only sets a flag and posts the callback, where the library's bindService binds its
        // separate download service.
        serviceConnected = true;
        if (onConnected != null) mainHandler.post(onConnected);
    }

    public boolean isServiceConnected() {
        return serviceConnected;
    }

    public void unBindService() {
        stopForeground(true);
        serviceConnected = false;
    }

    public void startForeground(int id, Notification notification) {
        NotificationManager nm = notificationManager();
        if (nm == null || notification == null) return;
        foregroundId = id;
        // Only posts the notification with these flags; unlike the library, no service is put in
        // the foreground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE;
        nm.notify(id, notification);
    }

    public void stopForeground(boolean removeNotification) {
        NotificationManager nm = notificationManager();
        if (removeNotification && nm != null && foregroundId != 0) nm.cancel(foregroundId);
        foregroundId = 0;
    }

    public int getForegroundId() {
        return foregroundId;
    }

    private NotificationManager notificationManager() {
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---- queue and control

    synchronized void enqueue(FileDownloadTask task) {
        queue.add(task);
    }

    /** Starts the queued tasks that have this listener, all at once or one after another. */
    public int start(FileDownloadListener listener, boolean isSerial) {
        final List<FileDownloadTask> picked = new ArrayList<>();
        synchronized (this) {
            for (Iterator<FileDownloadTask> it = queue.iterator(); it.hasNext(); ) {
                FileDownloadTask t = it.next();
                if (t.listener == listener) {
                    picked.add(t);
                    it.remove();
                }
            }
        }
        if (isSerial) {
            final List<FileDownloadTask> accepted = new ArrayList<>();
            for (FileDownloadTask t : picked) if (accept(t)) accepted.add(t);
            pool.execute(() -> {
                for (FileDownloadTask t : accepted) run(t);
            });
        } else {
            for (FileDownloadTask t : picked) launch(t, null);
        }
        return picked.size();
    }

    void launch(FileDownloadTask task, Object unused) {
        if (accept(task)) pool.execute(() -> run(task));
    }

    private boolean accept(FileDownloadTask task) {
        int id = task.getId();
        synchronized (this) {
            FileDownloadTask running = tasks.get(id);
            if (running != null && running != task && isActive(running.status)) {
                post(task, WARN, l -> l.warn(task));
                return false;
            }
            tasks.put(id, task);
            task.pauseRequested = false;
            task.errorCause = null;
            task.retryingTimes = 0;
            task.status = PENDING;
        }
        File temp = new File(getTempPath(task.path));
        task.soFarBytes = temp.exists() ? temp.length() : 0;
        FileDownloadModel model = find(id);
        task.totalBytes = model != null ? model.total : 0;
        task.etag = model != null ? model.etag : null;
        final long so = task.soFarBytes, total = task.totalBytes;
        post(task, PENDING, l -> l.pending(task, so, total));
        return true;
    }

    public int pause(int id) {
        synchronized (this) {
            for (Iterator<FileDownloadTask> it = queue.iterator(); it.hasNext(); ) {
                if (it.next().getId() == id) it.remove();
            }
        }
        FileDownloadTask task = tasks.get(id);
        if (task == null || !isActive(task.status) || task.pauseRequested) return 0;
        task.pauseRequested = true;
        HttpURLConnection c = connections.get(id);
        if (c != null) c.disconnect();
        return 1;
    }

    public void pauseAll() {
        synchronized (this) {
            queue.clear();
        }
        for (Integer id : tasks.keySet()) pause(id);
    }

    /** Stops the task and forgets it: its temp file and what is kept of it are deleted. */
    public boolean clear(int id, String targetFilePath) {
        pause(id);
        FileDownloadTask task = tasks.remove(id);
        if (targetFilePath == null && task != null) targetFilePath = task.path;
        models().remove(id);
        saveModels();
        if (targetFilePath != null) {
            new File(getTempPath(targetFilePath)).delete();
            // a path may be given as its temp path already
            if (targetFilePath.endsWith(".temp")) new File(targetFilePath).delete();
        }
        return true;
    }

    public void clearAllTaskData() {
        pauseAll();
        tasks.clear();
        models().clear();
        saveModels();
    }

    // ---- state by id

    public long getSoFar(int id) {
        FileDownloadTask t = tasks.get(id);
        if (t != null) return t.soFarBytes;
        FileDownloadModel m = find(id);
        return m == null ? 0 : m.soFar;
    }

    public long getTotal(int id) {
        FileDownloadTask t = tasks.get(id);
        if (t != null) return t.totalBytes;
        FileDownloadModel m = find(id);
        return m == null ? 0 : m.total;
    }

    public byte getStatus(String url, String path) {
        return getStatus(generateId(url, path), path);
    }

    public byte getStatus(int id, String path) {
        FileDownloadTask t = tasks.get(id);
        if (t != null) return t.status;
        FileDownloadModel m = find(id);
        if (m != null) {
            if (path == null) path = m.path;
            byte s = m.status;
            if (isActive(s)) s = PAUSED; // the process ended while it ran
            if (s == COMPLETED && path != null && !new File(path).exists()) s = INVALID;
            return s;
        }
        if (path != null && new File(path).exists()) return COMPLETED;
        if (path != null && new File(getTempPath(path)).exists()) return PAUSED;
        return INVALID;
    }

    public FileDownloadModel find(int id) {
        return models().get(id);
    }

    /** Writes what is known of the running tasks now (e.g. before the process ends). */
    public void flush() {
        for (FileDownloadTask t : tasks.values()) keep(t);
        saveModels();
    }

    // ---- the download

    private interface Call {
        void on(FileDownloadListener l);
    }

    private void post(FileDownloadTask task, byte status, Call call) {
        task.status = status;
        mainHandler.post(() -> {
            task.status = status;
            FileDownloadListener l = task.listener;
            if (l != null) call.on(l);
        });
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(int code, String url) {
            super("response code error: " + code + ", " + url);
        }
    }

    private static class NotRetriedException extends IOException {
        NotRetriedException(String message) {
            super(message);
        }
    }

    private void run(FileDownloadTask task) {
        if (task.pauseRequested) {
            finishPaused(task);
            return;
        }
        post(task, STARTED, l -> l.started(task));
        while (true) {
            try {
                download(task);
                return;
            } catch (Throwable e) {
                if (task.pauseRequested) {
                    finishPaused(task);
                    return;
                }
                boolean retried = e instanceof IOException && !(e instanceof HttpStatusException)
                        && !(e instanceof NotRetriedException) && task.retryingTimes < task.autoRetryTimes;
                if (retried) {
                    task.retryingTimes++;
                    final int times = task.retryingTimes;
                    final long so = task.soFarBytes;
                    post(task, RETRY, l -> l.retry(task, e, times, so));
                    continue;
                }
                task.errorCause = e;
                task.status = ERROR;
                keep(task);
                post(task, ERROR, l -> l.error(task, e));
                return;
            }
        }
    }

    private void finishPaused(FileDownloadTask task) {
        task.status = PAUSED;
        keep(task);
        final long so = task.soFarBytes, total = task.totalBytes;
        post(task, PAUSED, l -> l.paused(task, so, total));
    }

    private void download(FileDownloadTask task) throws IOException {
        if (task.wifiRequired && context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.isActiveNetworkMetered()) {
                throw new NotRetriedException("Only allows downloading this task on the wifi network type");
            }
        }
        int id = task.getId();
        File target = new File(task.path);
        File temp = new File(getTempPath(task.path));
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        long start = temp.exists() ? temp.length() : 0;
        // Uses one connection per task, where the library may split a large file over several
        // connections.
        HttpURLConnection c = (HttpURLConnection) new URL(task.url).openConnection();
        connections.put(id, c);
        try {
            c.setConnectTimeout(task.timeoutMillis);
            c.setReadTimeout(task.timeoutMillis);
            c.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> h : task.headers.entrySet()) c.addRequestProperty(h.getKey(), h.getValue());
            // Resumes with Range alone: the saved etag is not sent, where the library also sends
            // it as If-Match.
            if (start > 0) c.setRequestProperty("Range", "bytes=" + start + "-");
            int code = c.getResponseCode();
            boolean isContinue;
            if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
                isContinue = true;
            } else if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                isContinue = false;
                start = 0;
            } else if (code == 416 && start > 0) {
                temp.delete();
                throw new IOException("range not satisfiable, starting again: " + task.url);
            } else {
                throw new HttpStatusException(code, task.url);
            }
            long length = c.getContentLengthLong();
            task.totalBytes = length < 0 ? -1 : start + length;
            task.soFarBytes = start;
            task.etag = c.getHeaderField("ETag");
            keep(task);
            final long so0 = start, total = task.totalBytes;
            final String etag = task.etag;
            post(task, CONNECTED, l -> l.connected(task, etag, isContinue, so0, total));

            long lastCallback = SystemClock.uptimeMillis(), lastSpeedTime = lastCallback, lastSpeedBytes = start;
            try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(temp, isContinue)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.soFarBytes += n;
                    if (task.pauseRequested) throw new IOException("paused");
                    long now = SystemClock.uptimeMillis();
                    if (now - lastSpeedTime >= 1000) {
                        task.speedKbs = (int) ((task.soFarBytes - lastSpeedBytes) / Math.max(1, now - lastSpeedTime));
                        lastSpeedTime = now;
                        lastSpeedBytes = task.soFarBytes;
                    }
                    if (now - lastCallback >= task.minIntervalMillis) {
                        lastCallback = now;
                        final long so = task.soFarBytes;
                        post(task, PROGRESS, l -> l.progress(task, so, task.totalBytes));
                    }
                }
            }
            if (task.pauseRequested) throw new IOException("paused");
            if (task.totalBytes > 0 && task.soFarBytes != task.totalBytes) {
                throw new IOException("length " + task.soFarBytes + " is not " + task.totalBytes + ": " + task.url);
            }
            task.totalBytes = task.soFarBytes;
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new NotRetriedException("can't rename " + temp + " to " + target);
        } finally {
            connections.remove(id);
            c.disconnect();
        }
        final long so = task.soFarBytes;
        post(task, PROGRESS, l -> l.progress(task, so, so));
        // Posted to the main thread here, while the library calls blockComplete on the download
        // thread.
        post(task, BLOCK_COMPLETE, l -> l.blockComplete(task));
        task.status = COMPLETED;
        keep(task);
        post(task, COMPLETED, l -> l.completed(task));
    }

    // ---- what is kept by id

    private synchronized ConcurrentHashMap<Integer, FileDownloadModel> models() {
        if (models == null) {
            models = new ConcurrentHashMap<>();
            // Task state is kept in SharedPreferences as one JSON string per id, where the library
            // keeps it in an SQLite database.
            SharedPreferences p = prefs();
            if (p != null) {
                for (Map.Entry<String, ?> e : p.getAll().entrySet()) {
                    try {
                        JSONObject o = new JSONObject(String.valueOf(e.getValue()));
                        FileDownloadModel m = new FileDownloadModel();
                        m.id = Integer.parseInt(e.getKey());
                        m.url = o.optString("url");
                        m.path = o.optString("path");
                        m.status = (byte) o.optInt("status");
                        m.soFar = o.optLong("soFar");
                        m.total = o.optLong("total");
                        m.etag = o.optString("etag", null);
                        models.put(m.id, m);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return models;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("filedownloader", Context.MODE_PRIVATE);
    }

    private void keep(FileDownloadTask task) {
        FileDownloadModel m = new FileDownloadModel();
        m.id = task.getId();
        m.url = task.url;
        m.path = task.path;
        m.status = task.status;
        m.soFar = task.soFarBytes;
        m.total = task.totalBytes;
        m.etag = task.etag;
        models().put(m.id, m);
        SharedPreferences p = prefs();
        if (p == null) return;
        try {
            JSONObject o = new JSONObject().put("url", m.url).put("path", m.path).put("status", m.status)
                    .put("soFar", m.soFar).put("total", m.total).put("etag", m.etag);
            p.edit().putString(String.valueOf(m.id), o.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    private void saveModels() {
        SharedPreferences p = prefs();
        if (p == null) return;
        SharedPreferences.Editor e = p.edit().clear();
        for (FileDownloadModel m : models().values()) {
            try {
                e.putString(String.valueOf(m.id), new JSONObject().put("url", m.url).put("path", m.path)
                        .put("status", m.status).put("soFar", m.soFar).put("total", m.total).put("etag", m.etag).toString());
            } catch (Exception ignored) {
            }
        }
        e.apply();
    }
}
