/*
 * Works with storage-access-framework grants and shared-storage folders. hasAccess and
 * listPersistedChildren both use only the first persisted tree permission: one checks its folder
 * name, the other lists its direct children through a DocumentsContract query. createTreeIntent
 * builds the folder-picker intent that requests such a grant. getStorageSignature compares
 * modification times of two folders to pick one of two labels.
 */
package app.storage;

import app.ids.CipherStrings;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageAccess {

    /**
     * Returns true only when the first persisted grant resolves to a tree whose name equals one
     * fixed name. A missing grant or a different name gives false.
     */
    public static boolean hasAccess(Activity activity) {
        List<UriPermission> permissions = activity.getContentResolver().getPersistedUriPermissions();
        if (permissions != null && permissions.size() > 0) {
            androidx.documentfile.provider.DocumentFile fileInfo = androidx.documentfile.provider.DocumentFile.fromTreeUri(activity, permissions.get(0).getUri());
            if (fileInfo != null) {
                if (fileInfo.getName() != null
                        && fileInfo.getName().equals(CipherStrings.decrypt("",""))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cursor columns are read by position 0 to 3, so the projection order must match the
     * setters below. A failed query is printed, and the list keeps whatever was read.
     */
    public static ArrayList<DocumentEntry> listPersistedChildren(Activity activity) {
        ArrayList<DocumentEntry> files = new ArrayList<DocumentEntry>();
        List<UriPermission> permissions = activity.getContentResolver().getPersistedUriPermissions();
        if (permissions != null && permissions.size() > 0) {
            Cursor entries = null;
            try {
                Uri uri = permissions.get(0).getUri();
                // The tree Uri is first turned into a document Uri for its root, because child
                // listing needs the root document id.
                Uri uriElements = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(permissions.get(0).getUri()));
                Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uriElements,
                        DocumentsContract.getDocumentId(uriElements));
                String[] projection = new String[] {
                        CipherStrings.decrypt("",""),
                        CipherStrings.decrypt("",""),
                        CipherStrings.decrypt("",""),
                        CipherStrings.decrypt("","")
                };
                entries = activity.getContentResolver().query(children,
                        projection,
                        null,
                        null,
                        null);
                while (entries.moveToNext()) {
                    DocumentEntry storageFile = new DocumentEntry();
                    storageFile.setUri(DocumentsContract.buildDocumentUriUsingTree(uriElements, entries.getString(0)));
                    storageFile.setSize(entries.getLong(1));
                    storageFile.setMimeType(entries.getString(2));
                    storageFile.setPath(entries.getString(3));
                    files.add(storageFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (entries != null) {
                    entries.close();
                }
            }
        }

        // Sorts by size, largest first. Sizes 10, 300 and 50 come out as 300, 50, 10.
        Collections.sort(files, new Comparator<DocumentEntry>() {
            @Override
            public int compare(DocumentEntry lhs, DocumentEntry rhs) {
                return Long.compare(rhs.getSize(), lhs.getSize());
            }
        });

        return files;
    }

    /**
     * Starts from the primary volume's open-tree intent and rewrites its initial-location extra.
     * One substring of the existing Uri is replaced, the uri argument is appended, and the result
     * is put back under the extra key.
     */
    public static Intent createTreeIntent(Activity activity, String uri) {
        StorageManager storageManager = (StorageManager) activity.getSystemService(CipherStrings.decrypt("",""));

        StorageVolume volume = storageManager.getPrimaryStorageVolume();

        Intent intent = volume.createOpenDocumentTreeIntent();
        String startDir = uri;
        String scheme = intent.getParcelableExtra(CipherStrings.decrypt("","")).toString().replace(CipherStrings.decrypt("",""), CipherStrings.decrypt("","")) + startDir;
        Uri uriRoot = Uri.parse(scheme);

        intent.putExtra(CipherStrings.decrypt("",""), uriRoot);

        // Read and persistable grants are requested so that the chosen tree can later appear in
        // getPersistedUriPermissions.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        return intent;
    }

    /**
     * For each of two folders under external storage, takes the newest modification time of the
     * folder and its direct children. A missing folder counts as 0.
     */
    public static String getStorageSignature() {
        long tsInternal = 0;
        long tsExternal = 0;
        File storDirInternal = new File(Environment.getExternalStorageDirectory(), CipherStrings.decrypt("",""));
        File storDirExternal = new File(Environment.getExternalStorageDirectory(), CipherStrings.decrypt("",""));
        if (storDirInternal.exists()) {
            tsInternal = storDirInternal.lastModified();
            File[] files = storDirInternal.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.lastModified() > tsInternal) {
                        tsInternal = file.lastModified();
                    }
                }
            }
        }
        if (storDirExternal.exists()) {
            tsExternal = storDirExternal.lastModified();
            File[] files = storDirExternal.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.lastModified() > tsExternal) {
                        tsExternal = file.lastModified();
                    }
                }
            }
        }
        // If both times are 0 the result is "". If the external time is newer, the first label is
        // returned; otherwise the second is returned, ties included. For example, 100 against 200
        // gives the first label.
        if (tsInternal != 0 || tsExternal != 0) {
            return tsInternal < tsExternal ? CipherStrings.decrypt("","") : CipherStrings.decrypt("","");
        }
        return "";
    }
}
