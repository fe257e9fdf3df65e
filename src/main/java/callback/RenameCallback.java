package callback;

import java.io.File;

/** Told when a downloaded file was renamed. */
public interface RenameCallback {
    void onRenamed(File oldFile, File newFile);
}
