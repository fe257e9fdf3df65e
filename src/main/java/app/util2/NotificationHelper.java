/*
 * Provides an empty prepare method that createChannels calls before building each channel.
 */
package app.util2;

public final class NotificationHelper {

    public static void prepare() {
    }
}
