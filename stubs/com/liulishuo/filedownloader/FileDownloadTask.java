/*
 * One download task for the FileDownloader class in this package. Its setters fill the fields that
 * the engine reads when it runs the task, and the engine writes status, byte counts, speed,
 * retries and error back into the volatile fields that the getters read from other threads. Its id
 * comes from url and path, so two tasks with the same pair share one id.
 */
package com.liulishuo.filedownloader;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.engine.DownloadListener;

/**
 * Stand-in for FileDownloader's task (outside library, not served): one task of the engine, with the
 * members of every name the app gives it (BaseDownloadTask, app.engine/app.download/app.downloader/downloader
 * DownloadTask). Built by FileDownloader.create(url); run by FileDownloader.
 */
public class FileDownloadTask implements BaseDownloadTask, BaseDownloadTask.InQueueTask, app.engine.DownloadTask, app.engine.DownloadTask.Request,
        app.downloader.DownloadTask, downloader.DownloadTask {
    final String url;
    String path;
    Object tag;
    final HashMap<Integer, Object> keyedTags = new HashMap<>();
    final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    FileDownloadListener listener;
    boolean wifiRequired;
    int autoRetryTimes;
    int timeoutMillis = 15000;
    int minIntervalMillis = 10;

    volatile byte status;
    volatile long soFarBytes;
    volatile long totalBytes;
    volatile int speedKbs;
    volatile int retryingTimes;
    volatile Throwable errorCause;
    volatile boolean pauseRequested;
    String etag;

    FileDownloadTask(String url) {
        this.url = url;
    }

    // builder

    public FileDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public FileDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public FileDownloadTask setTag(int key, Object value) {
        keyedTags.put(key, value);
        return this;
    }

    public FileDownloadTask setWifiRequired(boolean wifiRequired) {
        this.wifiRequired = wifiRequired;
        return this;
    }

    public FileDownloadTask setAutoRetryTimes(int times) {
        this.autoRetryTimes = Math.max(0, times);
        return this;
    }

    public FileDownloadTask setTimeout(int millis) {
        if (millis > 0) timeoutMillis = millis;
        return this;
    }

    public FileDownloadTask setCallbackProgressMinInterval(int millis) {
        this.minIntervalMillis = Math.max(0, millis);
        return this;
    }

    public FileDownloadTask addHeader(String name, String value) {
        // a header without a name can't be sent: it is left out
        if (name != null && !name.isEmpty()) headers.put(name, value == null ? "" : value);
        return this;
    }

    public FileDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public FileDownloadTask asInQueueTask() {
        return this;
    }

    /** Puts the task in the queue that FileDownloader.start(listener, serial) starts; returns its id. */
    public int enqueue() {
        FileDownloader.getImpl().enqueue(this);
        return getId();
    }

    /** Starts this task alone. */
    public int start() {
        FileDownloader.getImpl().launch(this, null);
        return getId();
    }

    public int pause() {
        return FileDownloader.getImpl().pause(getId());
    }

    // getters

    @Override public int getId() { return FileDownloader.generateId(url, path); }
    @Override public byte getStatus() { return status; }
    @Override public Object getTag() { return tag; }
    public Object getTag(int key) { return keyedTags.get(key); }
    @Override public String getName() { return path == null ? null : new File(path).getName(); }
    @Override public String getUrl() { return url; }
    public String getPath() { return path; }
    @Override public String getFilePath() { return path; }
    @Override public String getTargetPath() { return path; }
    @Override public String getRateKey() { return path; }
    public long getSoFarBytes() { return soFarBytes; }
    @Override public long getDownloadedBytes() { return soFarBytes; }
    @Override public long getBytesDownloaded() { return soFarBytes; }
    @Override public long getTotalBytes() { return totalBytes; }
    public int getSpeed() { return speedKbs; }
    @Override public int getSizeKb() { return speedKbs; }
    public int getRetryingTimes() { return retryingTimes; }
    @Override public int getState() { return retryingTimes; }
    public Throwable getErrorCause() { return errorCause; }
    public String getEtag() { return etag; }
    public Map<String, String> getHeaders() { return headers; }

    // the same members under the names of app.engine.DownloadTask
    @Override public FileDownloadTask setTargetPath(String path) { return setPath(path); }
    @Override public FileDownloadTask setAllowMetered(boolean allowMetered) { return setWifiRequired(!allowMetered); }
    @Override public FileDownloadTask setThreads(int times) { return setAutoRetryTimes(times); }
    @Override public FileDownloadTask setProgressInterval(int millis) { return setCallbackProgressMinInterval(millis); }
    @Override public FileDownloadTask buildRequest() { return this; }
    @Override public int execute() { return enqueue(); }
    @Override public FileDownloadTask setListener(DownloadListener listener) { return setListener((FileDownloadListener) listener); }
}
