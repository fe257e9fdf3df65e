/*
 * Reads the remote settings from one private SharedPreferences file through a single shared
 * instance. Each getter returns the caller's default when the key is absent, and nothing here
 * writes to the file.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store of the app's remote settings (flags, url lists, values the config classes read with their
 * built-in defaults), kept in one SharedPreferences file.
 */
public class Preferences2 {

    private static final String FILE = "remote_settings";

    private static Preferences2 instance;

    public static synchronized Preferences2 getInstance() {
        if (instance == null) {
            instance = new Preferences2();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // The application context is used, so the same file is opened whichever screen passes its
        // context.
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * getStoredString and readString are the same read as getString, offered under other names.
     */
    public String getStoredString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public String readString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
