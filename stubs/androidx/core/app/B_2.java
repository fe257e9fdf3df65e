package androidx.core.app;

import android.content.Context;

/** Adapter: NotificationManagerCompat (a final class) under its obfuscated name; wraps the real one. */
public final class B_2 {
    private final NotificationManagerCompat manager;

    private B_2(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    /** from(context) */
    public static B_2 e(Context context) {
        return new B_2(NotificationManagerCompat.from(context));
    }

    /** areNotificationsEnabled() */
    public boolean a() {
        return manager.areNotificationsEnabled();
    }
}
