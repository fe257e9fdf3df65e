package app.player;

public final class TimeUnsetUtil {
    public TimeUnsetUtil() {}
    
    // Default time-to-first-byte value: always unset.
    public static long getUnsetTimeUs(BandwidthMeter bandwidthMeter) {
        return -9223372036854775807L;
    }
}
