/*
 * Process-wide holder of the chosen download folder, loaded once from preferences by the first
 * getInstance. setDownloadFolder changes only memory; save must be called to persist the value,
 * otherwise the next process reads the old one.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** The download folder the user picked in ChooseFolderActivity; "" until one is picked. */
public class FolderSettings {
    private static final String PREFS = "folder_settings";
    private static final String KEY_DOWNLOAD_FOLDER = "download_folder";
    private static FolderSettings instance;

    private String downloadFolder;

    private FolderSettings(Context context) {
        downloadFolder = prefs(context).getString(KEY_DOWNLOAD_FOLDER, "");
    }

    public static synchronized FolderSettings getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to an activity.
            instance = new FolderSettings(context.getApplicationContext());
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getDownloadFolder() {
        return downloadFolder;
    }

    public void setDownloadFolder(String downloadFolder) {
        this.downloadFolder = downloadFolder;
    }

    public void save(Context context) {
        // apply writes asynchronously; the in-memory value is already current.
        prefs(context).edit().putString(KEY_DOWNLOAD_FOLDER, downloadFolder).apply();
    }
}
