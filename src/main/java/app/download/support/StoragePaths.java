/*
 * Lists the paths of app-specific external files directories that exist, skipping null entries for
 * unavailable volumes.
 */
package app.download.support;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class StoragePaths {
    public static ArrayList<String> getStoragePaths(Context context) {
        File[] files = context.getExternalFilesDirs(null);
        ArrayList<String> paths = new ArrayList<>(files.length + 1);

        for (File file:files) {
            if (file != null && file.exists()) {
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
