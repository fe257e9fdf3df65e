package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;

/** Adapter: NotificationCompat under its obfuscated name; e_2 is its Builder (the real one). */
public class x_2 extends NotificationCompat {

    public static class e_2 extends NotificationCompat.Builder {
        public e_2(Context context, String channelId) {
            super(context, channelId);
        }

        public e_2 k(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public e_2 o(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public e_2 q(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public e_2 u(int defaults) {
            setDefaults(defaults);
            return this;
        }

        public e_2 z(String groupKey) {
            setGroup(groupKey);
            return this;
        }

        public e_2 F(boolean onlyAlertOnce) {
            setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public e_2 G(int priority) {
            setPriority(priority);
            return this;
        }

        public e_2 I(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public e_2 L(CharSequence tickerText) {
            setTicker(tickerText);
            return this;
        }
    }
}
