package K6;

/** Adapter: FileDownloader's BaseDownloadTask under its obfuscated name (engine: com.liulishuo.filedownloader). */
public interface a_2 extends app.download.DownloadTask {
    /** setPath */
    a_2 V(String path);

    /** setTag */
    a_2 Z(Object tag);

    /** setTag(key, value) */
    a_2 U(int key, Object value);

    /** setAutoRetryTimes */
    a_2 P(int autoRetryTimes);

    /** setTimeout in ms */
    a_2 R(int millis);

    /** setCallbackProgressMinInterval in ms */
    a_2 f0(int millis);

    /** asInQueueTask */
    b_2 I();

    /** setListener */
    a_2 a0(g_2 listener);

    /** getPath */
    String z();

    /** getRetryingTimes */
    int A();

    /** getErrorCause */
    Throwable B();

    /** getTag(key) */
    Object T(int key);

    /** InQueueTask: a() enqueues the task and returns its id. */
    interface b_2 {
        int a();
    }
}
