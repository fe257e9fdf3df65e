package app.timing;

/** The start of a speed window of one download: when it began and how many bytes were downloaded then. */
public class TimingEntry {
    private static final long WINDOW = 6000;
    private long startTime;
    private long total;

    public TimingEntry(long startTime, long total) {
        this.startTime = startTime;
        this.total = total;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /** A window older than 6 s starts again from these bytes. */
    public void updateTotal(long bytes) {
        long now = System.currentTimeMillis();
        if (now - startTime > WINDOW) {
            startTime = now;
            total = bytes;
        }
    }
}
