/*
 * Static holder of the application context, which init keeps in place of the caller's context when
 * one exists. It also holds a main-looper handler that is created on first request. Until init
 * runs, get and getContext return null.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The application context and a main-thread handler for the player and file helpers. */
public class AppContext {
    private static Context context;
    private static Handler handler;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
