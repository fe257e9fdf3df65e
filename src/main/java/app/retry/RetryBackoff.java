package app.retry;

/** The delay (in seconds) before the next scheduled retry of one failed download; doubled on each retry. */
public class RetryBackoff {
    private long delay;

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
