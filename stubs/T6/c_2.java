package T6;

/** Adapter: FileDownloader's FileDownloadModel under its obfuscated name: what the engine keeps of a task by id. */
public class c_2 {
    public int id;
    public String url;
    public String path;
    public byte status;
    public long soFar;
    public long total;
    public String etag;

    /** getTotal */
    public long m() {
        return total;
    }

    /** getSoFar */
    public long i() {
        return soFar;
    }
}
