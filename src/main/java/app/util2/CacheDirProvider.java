package app.util2;

import android.content.Context;

import java.io.File;

/**
 * Where the diagnostic log lives: DiagnosticLogger writes the file named {@link #getSubDirName()} in
 * {@link #getBaseDir(Context)}, and feedback attaches that file ({@link #getSubDir(Context)}).
 */
public class CacheDirProvider {
    private static final String LOG_DIR = "logs";
    private static final String LOG_FILE = "diagnostic.log";
    private static CacheDirProvider instance;

    public static synchronized CacheDirProvider getInstance() {
        if (instance == null) {
            instance = new CacheDirProvider();
        }
        return instance;
    }

    public File getBaseDir(Context context) {
        File dir = new File(context.getCacheDir(), LOG_DIR);
        dir.mkdirs();
        return dir;
    }

    public String getSubDirName() {
        return LOG_FILE;
    }

    public File getSubDir(Context context) {
        return new File(getBaseDir(context), getSubDirName());
    }
}
