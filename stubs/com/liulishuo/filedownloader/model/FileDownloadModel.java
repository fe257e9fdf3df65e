package com.liulishuo.filedownloader.model;

/** Stand-in for FileDownloader's FileDownloadModel (outside library, not served): what the engine keeps of a task by id. */
public class FileDownloadModel {
    public int id;
    public String url;
    public String path;
    public byte status;
    public long soFar;
    public long total;
    public String etag;

    public long getTotal() {
        return total;
    }

    public long getSoFar() {
        return soFar;
    }
}
