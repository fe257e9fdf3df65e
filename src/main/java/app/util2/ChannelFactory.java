/*
 * Gives callers one static factory method that builds a NotificationChannel from an id, a name and
 * an importance.
 */
package app.util2;

import android.app.NotificationChannel;

public final class ChannelFactory {

    public static NotificationChannel createNotificationChannel(String channel_id, CharSequence name, int importance){
        return new NotificationChannel(channel_id, name, importance);
    }
}
