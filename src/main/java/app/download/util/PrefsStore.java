/*
 * Wraps one SharedPreferences file, named by prefsFileName, for int and string reads and string
 * writes. getInstance keeps one process-wide instance bound to the Context of its first call. Each
 * access fetches the preferences again from that context. A null context turns reads into
 * fallbacks and writes into no-ops.
 */
package app.download.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ids.CipherStrings;

public class PrefsStore {
    private static PrefsStore instance;

    public static final String prefsFileName = CipherStrings.decrypt("", "");
    public static final String prefsKeyFirst = CipherStrings.decrypt("", "");
    public static final String prefsKeySecond = CipherStrings.decrypt("", "");

    private final Context context;

    /**
     * Being public, the constructor also allows separate instances besides the shared one.
     */
    public PrefsStore(Context context) {
        this.context = context;
    }

    private static void commitEditor(SharedPreferences.Editor editor) {
        if (editor == null)
            return;
        // commit writes synchronously and blocks until the write finishes; its boolean result is
        // ignored.
        editor.commit();
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null)
            return null;
        return prefs.edit();
    }

    private SharedPreferences getPreferences() {
        if (context == null)
            return null;
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PrefsStore.prefsFileName, 0);
    }

    /**
     * Later calls ignore their context argument, so the first caller's context is kept for the
     * process.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public int getInt(String key, int fallback) {
        SharedPreferences prefs = getPreferences();
        return TextUtils.isEmpty(key) || prefs == null ? fallback : prefs.getInt(key, fallback);
    }

    public String getString(String key, String fallback) {
        SharedPreferences prefs = getPreferences();
        // An empty key or missing preferences returns the empty string, not fallback. fallback is
        // used only when the key is absent from the file.
        return TextUtils.isEmpty(key) || prefs == null ? "" : prefs.getString(key, fallback);
    }


    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor == null)
            return;
        editor.putString(key, value);
        commitEditor(editor);
    }
}
