/*
 * Lists the files of a storage subdirectory as DocumentEntry items, newest first, and labels each
 * one with one of two MIME type strings depending on whether StorageScanner judges its path a
 * video name.
 */
package app.whatsapp.ui;

import app.ids.CipherStrings;
import app.storage.DocumentEntry;
import app.storage.StorageScanner;
import app.download.util.StorageDirs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class SavedFilesFragment extends BaseMediaFragment {

    public void loadLocalFiles() {
        try {
            // Items are cleared first, so a path that isn't a directory ends with an empty list
            // and still refreshes the grid.
            this.items.clear();
            File new_path = new File(StorageDirs.getThirdSubDir(getActivity()));
            if (new_path.isDirectory()) {
                File[] listFiles = new_path.listFiles();
                // Newest files first
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // Compares file2 to file1 so later modification times sort first; for
                        // example, times 200 and 100 put the 200 file ahead.
                        return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                    }
                });
                for (File file : listFiles) {
                    DocumentEntry newItem = new DocumentEntry();
                    // Every listed entry gets setDirectory(true), and its name holds the absolute
                    // path rather than the bare file name.
                    newItem.setDirectory(true);
                    newItem.setName(file.getAbsolutePath());
                    if (StorageScanner.isVideoName(file.getAbsolutePath())) {
                        newItem.setMimeType(CipherStrings.decrypt("Cm0tZ10vIXAyZw==", "7WZ014TD"));
                    } else {
                        newItem.setMimeType(CipherStrings.decrypt("Emk9ZR8vFXA0", "hZdYpxlH"));
                    }
                    this.items.add(newItem);
                }
            }
            // Requires onCreateView to have set the adapter; otherwise the exception is only
            // printed and updateEmptyState is skipped.
            this.adapter.notifyDataSetChanged();
            updateEmptyState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
