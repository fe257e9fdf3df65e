/*
 * Serializable holder for a name, a retry count and a timestamp, plus two static byte bounds that
 * do not depend on any instance.
 */
package app.download;

import java.io.Serializable;

public class RetryConfig implements Serializable {

    private String name;

    private int retries;

    private long timestamp;

    /**
     * Fixed upper bound of 10000; getMinBytes gives the matching lower bound of 1000.
     */
    public static int getMaxBytes() {
        return 10000;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRetries() {
        return retries;
    }

    public static int getMinBytes() {
        return 1000;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Leaves name null and both numbers zero.
     */
    public RetryConfig() {
    }

    public RetryConfig(String name, int retries, long timestamp) {
        this.setName(name);
        this.setRetries(retries);
        this.setTimestamp(timestamp);
    }
}
