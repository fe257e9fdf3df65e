package app.util2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.download.util.StorageDirs;
import util.FolderSettings;

/** File helpers: where the browser's downloads are saved (the folder the user picked, else the app's download folder). */
public class FileUtils {

    public static String getStoragePath(Context context) {
        String folder = FolderSettings.getInstance(context).getDownloadFolder();
        return TextUtils.isEmpty(folder) ? new File(StorageDirs.getFirstSubDir(context)).getParent() : folder;
    }

    public static String getStorageDir(Context context) {
        return getStoragePath(context);
    }
}
