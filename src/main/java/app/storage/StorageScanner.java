/*
 * Lists audio and video files in two fixed folders on external storage. rootPath is built once
 * from three segments and is joined to the storage root in two ways, once with a plain separator
 * and once with an extra segment. listFiles keeps direct children accepted by isVideoName or
 * isAudioName and labels each with typeOf. The name tests lowercase the file name, while typeOf
 * compares it case-sensitively.
 */
package app.storage;

import app.ids.CipherStrings;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class StorageScanner {

    /**
     * Three segments joined by File.separator, ending with a separator, so a file name can be
     * appended directly.
     */
    public static String rootPath;

    static {
        rootPath = CipherStrings.decrypt("","") +
                File.separator + CipherStrings.decrypt("","") + File.separator + CipherStrings.decrypt("","") + File.separator;
    }

    /**
     * Subfolders are not visited. Results from the two folders are concatenated without removing
     * duplicates.
     */
    public static ArrayList<DocumentEntry> listFiles() {
        ArrayList<DocumentEntry> files = new ArrayList<DocumentEntry>();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                // A file is accepted if its extension matches either the video list or the audio
                // list.
                return (StorageScanner.isVideoName(file.getName()) || StorageScanner.isAudioName(file.getName()));
            }
        };

        File root = new File(path + File.separator + rootPath);
        if (root.isDirectory()) {
            if (root.exists()) {
                File[] headFiles = root.listFiles(filter);
                if (headFiles != null) {
                    for (int pos = 0; pos < headFiles.length; pos++) {
                        File headFile = headFiles[pos];
                        DocumentEntry entry = new DocumentEntry();
                        // The absolute path goes into name and the bare file name into path, so
                        // readers of these entries must use the fields that way round.
                        entry.setName(headFile.getAbsolutePath());
                        entry.setMimeType(typeOf(headFile));
                        entry.setPath(headFile.getName());
                        files.add(entry);
                    }
                }
            }
        }

        // The second folder sits under an extra segment inserted between the storage root and
        // rootPath.
        File extRoot = new File(path + CipherStrings.decrypt("","") + rootPath);
        if (extRoot.isDirectory()) {
            if (extRoot.exists()) {
                File[] extFiles = extRoot.listFiles(filter);
                if (extFiles != null) {
                    for (int pos = 0; pos < extFiles.length; pos++) {
                        File extFile = extFiles[pos];
                        DocumentEntry entry = new DocumentEntry();
                        entry.setName(extFile.getAbsolutePath());
                        entry.setMimeType(typeOf(extFile));
                        entry.setPath(extFile.getName());
                        files.add(entry);
                    }
                }
            }
        }

        return files;
    }

    /**
     * Branches are checked in order and the first match wins. The first branch also accepts a name
     * prefix. A null file or a name matching none of the branches gets the final default type.
     */
    public static String typeOf(File file) {
        if (file != null) {
            String label = file.getName();
            // Unlike isVideoName and isAudioName, these checks do not lowercase, so an uppercase
            // extension can fall through to a later branch or to the default.
            if (label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.startsWith(CipherStrings.decrypt("",""))) {
                return CipherStrings.decrypt("","");
            } else if (label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("",""))) {
                return CipherStrings.decrypt("","");
            } else if (label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("","")) ||
                    label.endsWith(CipherStrings.decrypt("",""))) {
                return CipherStrings.decrypt("","");
            }
        }
        return CipherStrings.decrypt("","");
    }

    /**
     * Lowercases the name before each suffix test, so matching ignores case. A null name throws.
     */
    public static boolean isVideoName(String name) {
        return name.toLowerCase().endsWith(CipherStrings.decrypt("",""))
                || name.toLowerCase().endsWith(CipherStrings.decrypt("",""))
                || name.toLowerCase().endsWith(CipherStrings.decrypt("",""))
                || name.toLowerCase().endsWith(CipherStrings.decrypt("",""))
                || name.toLowerCase().endsWith(CipherStrings.decrypt("",""))
                ;
    }

    /**
     * Lowercases once and tests the same string against every suffix, so matching ignores case.
     */
    public static boolean isAudioName(String name) {
        String it = name.toLowerCase();
        return it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                || it.endsWith(CipherStrings.decrypt("",""))
                ;
    }

}
