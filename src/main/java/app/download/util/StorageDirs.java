/*
 * Resolves a base download folder and three subfolders beneath it, creates each on first use, and
 * caches each absolute path in a static field. All methods are static synchronized on the class,
 * so concurrent first calls cannot resolve the same path twice. Each getter builds the base first
 * when it is still unknown.
 */
package app.download.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.ids.CipherStrings;

public class StorageDirs {
    /**
     * Empty until first resolved. After that, cached paths are returned without checking that the
     * folders still exist.
     */
    private static String baseDirPath;
    private static String firstSubDirPath;
    private static String secondSubDirPath;
    private static String thirdSubDirPath;

    /**
     * Picks the public downloads folder plus a decrypted name when the external storage state
     * equals a decrypted value, and otherwise the cache folder plus a decrypted suffix. mkdirs
     * results are not checked, so the path is cached even if creation failed.
     */
    private static synchronized String ensureBaseDir(Context context) {
        File file;
        if (TextUtils.isEmpty(baseDirPath)) {
            if (Environment.getExternalStorageState().equals(CipherStrings.decrypt("", ""))) {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), CipherStrings.decrypt("", ""));
            } else {
                file = new File(context.getCacheDir().getAbsolutePath() + CipherStrings.decrypt("", ""));
            }
            if (!file.exists()) {
                file.mkdirs();
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }
            baseDirPath = file.getAbsolutePath();
        }
        return baseDirPath;
    }

    public static synchronized String getSecondSubDir(Context context) {
        File file;
        if (TextUtils.isEmpty(secondSubDirPath)) {
            if (TextUtils.isEmpty(baseDirPath)) {
                ensureBaseDir(context);
            }
            // The subfolder name is decrypted. getFirstSubDir and getThirdSubDir repeat these
            // steps with their own names and fields.
            file = new File(baseDirPath, CipherStrings.decrypt("", ""));
            if (!file.exists()) {
                file.mkdirs();
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }
            secondSubDirPath = file.getAbsolutePath();
        }
        return secondSubDirPath;
    }

    public static synchronized String getFirstSubDir(Context context) {
        File file;
        if (TextUtils.isEmpty(firstSubDirPath)) {
            if (TextUtils.isEmpty(baseDirPath)) {
                ensureBaseDir(context);
            }
            file = new File(baseDirPath, CipherStrings.decrypt("", ""));
            if (!file.exists()) {
                file.mkdirs();
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }
            firstSubDirPath = file.getAbsolutePath();
        }
        return firstSubDirPath;
    }

    public static synchronized String getThirdSubDir(Context context) {
        File file;
        if (TextUtils.isEmpty(thirdSubDirPath)) {
            if (TextUtils.isEmpty(baseDirPath)) {
                ensureBaseDir(context);
            }
            file = new File(baseDirPath, CipherStrings.decrypt("", ""));
            if (!file.exists()) {
                file.mkdirs();
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
            }
            thirdSubDirPath = file.getAbsolutePath();
        }
        return thirdSubDirPath;
    }

    /** The image site's folders (videos, images), made before its screen shows. */
    public static synchronized void prepareInsDirs(Context context) {
        // Only the first and second subfolders are made here; the third waits for getThirdSubDir.
        getFirstSubDir(context);
        getSecondSubDir(context);
    }

    /** The video site's folders (videos, images), made before its screen shows. */
    public static synchronized void prepareFbDirs(Context context) {
        // Makes the same two folders as prepareInsDirs.
        getFirstSubDir(context);
        getSecondSubDir(context);
    }
}
