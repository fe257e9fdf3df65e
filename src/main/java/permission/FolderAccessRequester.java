package permission;

import app.storage.StorageAccess;

import android.app.Activity;
import android.content.Intent;

import videoplayer.videodownloader.downloader.twelve.whatsapp.activity.SelectFolderActivity;

/**
 * Asks for access to the messaging app's status folder (Android 11 on): the system folder picker
 * opens at that folder, with the screen that tells how to grant it on top. The picked folder comes
 * back to the activity as request 10236, which keeps the grant when it is the status folder.
 */
public class FolderAccessRequester {
    public static final int REQUEST_FOLDER = 10236;
    private static FolderAccessRequester instance;

    public static synchronized FolderAccessRequester getInstance() {
        if (instance == null) {
            instance = new FolderAccessRequester();
        }
        return instance;
    }

    /** folder: the status folder's path under the storage root (StorageAccess.getStorageSignature). */
    public void request(Activity activity, String folder) {
        try {
            activity.startActivityForResult(StorageAccess.createTreeIntent(activity, folder), REQUEST_FOLDER);
            activity.startActivity(new Intent(activity, SelectFolderActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
