/*
 * Binds the HomeFragment's folder Segments to rows that show a title, a count and an icon or
 * thumbnail. A tap on a row opens a folder screen, and the menu button starts a delete. The delete
 * goes either through a MediaStore delete request or through a MessageDialog whose DeleteCallback
 * calls scheduleDelete. deleteFiles then runs on TaskExecutor and posts onDeleteDone back to the
 * UI thread, where removeFolder drops the row.
 */
package app.ui.adapter;

import app.db.RecordStore;
import app.download.ui.HomeFragment;
import app.download.util.ProgressDialogHelper;
import app.download.util.StorageDirs;
import app.dialog.MessageDialog;
import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model3.Segment;
import app.settings.TaskExecutor;
import app.util2.FileUtils;
import app.util2.ImageLoader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import videoplayer.videodownloader.downloader.activity.WebsitePlayerFolderActivity;
import videoplayer.videodownloader.downloader.twelve.activity.PlayerFolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {
    final HomeFragment host;
    /**
     * Taken from the host fragment once, in the constructor, so a null context there would already
     * fail in LayoutInflater.from; every folder-name string is resolved through it.
     */
    final Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list object itself, changed in place by removeFolder and replaced as a whole by
     * updateFolders.
     */
    private List<Segment> folders;

    public FolderListAdapter(HomeFragment host, List<Segment> folders) {
        this.host = host;
        this.context = host.getContext();
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    /**
     * Runs on the UI thread after deleteFiles; the type (0 to 3) selects which folder-name
     * resource each url is matched against.
     */
    private void removeFolder(int type) {
        ProgressDialogHelper.dismissDialogSafely(this.context);
        int mPosition = -1;
        for (int i = 0; i < folders.size(); i++) {
            Segment folder = folders.get(i);
            String name = folder.url;
            // Breaking right after remove matters because later items shift down. Example: type 1
            // with urls [first, second] matches at i = 1, removes that item and notifies position
            // 1.
            if (context.getString(ResourceIds.firstFolderName).equals(name) && type == 0) {
                mPosition = i;
                folders.remove(i);
                break;
            }
            if (context.getString(ResourceIds.secondFolderName).equals(name) && type == 1) {
                mPosition = i;
                folders.remove(i);
                break;
            }
            if (context.getString(ResourceIds.thirdFolderName).equals(name) && type == 2) {
                mPosition = i;
                folders.remove(i);
                break;
            }
            if (context.getString(ResourceIds.websiteFolderName).equals(name) && type == 3) {
                mPosition = i;
                folders.remove(i);
                break;
            }
        }
        if (mPosition >= 0) {
            notifyItemRemoved(mPosition);
        }

        if (host != null) {
            host.updateEmptyView();
        }
    }

    /**
     * Entry point from DeleteCallback: shows the deleting-progress dialog, then hands deleteFiles
     * to TaskExecutor; removeFolder dismisses the dialog later.
     */
    final void scheduleDelete(int type) {
        ProgressDialogHelper.updateOrShowDialog(context, context.getString(ResourceIds.deletingMessage), true);
        TaskExecutor.getInstance().execute(() -> deleteFiles(type));
    }

    private void onDeleteDone(int type) {
        removeFolder(type);
    }

    /**
     * Maps the type to a storage directory. Types 0 and 1 also delete their entry in
     * app.db.RecordStore by the same id, type 3 clears app.records.RecordStore, and type 2 touches
     * files only. Any other type leaves mFile null, so nothing is deleted and nothing is posted.
     */
    private void deleteFiles(int type) {
        File mFile = null;
        if (type == 0) {
            mFile = new File(StorageDirs.getFirstSubDir(context));
            RecordStore.getInstance().deleteById(context, type);
        } else if (type == 1) {
            mFile = new File(StorageDirs.getSecondSubDir(context));
            RecordStore.getInstance().deleteById(context, type);
        } else if (type == 2) {
            mFile = new File(StorageDirs.getThirdSubDir(context));
        } else if (type == 3) {
            mFile = new File(FileUtils.getStoragePath(context));
            app.records.RecordStore.getInstance().clear(context);
        }
        if (mFile != null) {
            // listFiles returns null for a missing or unreadable directory, which skips the loop;
            // only direct entries are deleted and the results of File.delete are not checked.
            File[] mFiles = mFile.listFiles();
            if (mFiles != null && mFiles.length > 0) {
                for (File f : mFiles) {
                    f.delete();
                }
            }

            // Adapter notifications need the UI thread, so completion is posted with
            // runOnUiThread, and only while the activity exists and is not destroyed.
            if (host.getActivity() != null && !host.getActivity().isDestroyed()) {
                host.getActivity().runOnUiThread(() -> onDeleteDone(type));
            }
        }
    }

    /**
     * The website folder opens its own activity with no extras; every other folder passes its url
     * under a decrypted extra key.
     */
    private void openFolder(Segment folder, View view) {
        String url = folder.getUrl();
        if (context.getString(ResourceIds.websiteFolderName).equals(url)) {
            context.startActivity(new Intent(context, WebsitePlayerFolderActivity.class));
        } else {
            Intent intent = new Intent(context, PlayerFolderActivity.class);
            intent.putExtra(CipherStrings.decrypt("", ""), folder.getUrl());
            context.startActivity(intent);
        }
    }

    /**
     * On API 30 and above the third folder goes through MediaStore instead of a dialog. Its
     * matching video and image rows become content URIs for createDeleteRequest, which asks the
     * user to confirm.
     */
    private void requestDelete(Segment folder, View view) {
        if (Build.VERSION.SDK_INT >= 30 && folder.getUrl().equals(context.getString(ResourceIds.thirdFolderName))) {
            try {
                ArrayList<Uri> deleteList = new ArrayList<>();
                String[] infoV = {CipherStrings.decrypt("", "")};
                String selectionV = CipherStrings.decrypt("", "");
                String[] selectionArgsV = {CipherStrings.decrypt("", "")};
                Cursor cursorV = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, infoV, selectionV, selectionArgsV, null);
                while (cursorV != null && cursorV.moveToNext()) {
                    // Rows are skipped when the id column is missing (index -1); each id is
                    // appended to the video collection URI to form an item URI.
                    int index = cursorV.getColumnIndex(CipherStrings.decrypt("", ""));
                    if (index >= 0) {
                        long id = cursorV.getLong(index);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        deleteList.add(uri);
                    }
                }
                if (cursorV != null) {
                    cursorV.close();
                }
                String[] infoP = {CipherStrings.decrypt("", "")};
                String selectionP = CipherStrings.decrypt("", "");
                String[] selectionArgsP = {CipherStrings.decrypt("", "")};
                // The same query runs against image media, and both sets share one list, so the
                // user sees a single confirmation.
                Cursor cursorP = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, infoP, selectionP, selectionArgsP, null);
                while (cursorP != null && cursorP.moveToNext()) {
                    int index = cursorP.getColumnIndex(CipherStrings.decrypt("", ""));
                    if (index >= 0) {
                        long id = cursorP.getLong(index);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        deleteList.add(uri);
                    }
                }
                if (cursorP != null) {
                    cursorP.close();
                }

                // The result returns to the activity under request code 1058. A context that is
                // not an Activity throws ClassCastException, which the catch prints like any other
                // failure.
                PendingIntent pi = MediaStore.createDeleteRequest(context.getContentResolver(), deleteList);
                ((Activity) context).startIntentSenderForResult(pi.getIntentSender(), 1058, null, 0, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new MessageDialog.Builder().setListener(new DeleteCallback(this, folder)).build().show(context);
        }
    }

    /**
     * Picks a fallback icon by type: 2, 3, 4, 6 and 7 have their own drawable, and any other
     * value, for example 5, gets the default. A non-empty icon path hides iconView and loads the
     * image into the thumbnail instead.
     */
    private void bindThumbnail(FolderViewHolder holder, int type, String icon) {
        int resId = DrawableIds.folderIconDefault;
        switch (type) {
            case 2:
                resId = DrawableIds.folderIconType2;
                break;
            case 3:
                resId = DrawableIds.folderIconType3;
                break;
            case 4:
                resId = DrawableIds.folderIconType4;
                break;
            case 6:
                resId = DrawableIds.folderIconType6;
                break;
            case 7:
                resId = DrawableIds.folderIconType7;
                break;
        }
        if (!TextUtils.isEmpty(icon)) {
            holder.iconView.setVisibility(View.GONE);
            ImageLoader.loadDefault(context, holder.thumbnail, icon);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(resId);
        }
    }

    @Override
    public int getItemCount() {
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // The url field is shown as the title, getSize as the count, count as the icon type and
        // name as the icon path. Listeners are reset on each bind, so a recycled holder acts on
        // its current folder.
        Segment folder = folders.get(position);
        holder.titleView.setText(folder.getUrl());
        holder.countView.setText(String.valueOf(folder.getSize()));
        bindThumbnail(holder, folder.count, folder.name);
        holder.itemRoot.setOnClickListener(v -> openFolder(folder, v));
        holder.menuButton.setOnClickListener(v -> requestDelete(folder, v));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind; otherwise only the first payload is read, and it must
        // be a Bundle.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        Bundle bundle = (Bundle) payloads.get(0);
        if (bundle.containsKey(CipherStrings.decrypt("", ""))) {
            holder.titleView.setText(bundle.getString(CipherStrings.decrypt("", "")));
        }
        if (bundle.containsKey(CipherStrings.decrypt("", ""))) {
            holder.countView.setText(String.valueOf(bundle.getLong(CipherStrings.decrypt("", ""))));
        }
        // The thumbnail is rebound if either key is present. A missing key reads as 0 or null,
        // which gives the default icon or shows the icon rather than a thumbnail.
        if (bundle.containsKey(CipherStrings.decrypt("", "")) || bundle.containsKey(CipherStrings.decrypt("", ""))) {
            bindThumbnail(holder, bundle.getInt(CipherStrings.decrypt("", "")), bundle.getString(CipherStrings.decrypt("", "")));
        }
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cashView = inflater.inflate(LayoutIds.folderItem, parent, false);
        return new FolderViewHolder(cashView);
    }

    /**
     * Null is ignored. The diff is computed against the old list, and folders must be swapped
     * before dispatchUpdatesTo so the binds it triggers read the new data.
     */
    public void updateFolders(List<Segment> folderList) {
        if (folderList != null) {
            FileDiffCallback callback = new FileDiffCallback(folders, folderList);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
            folders = folderList;
            result.dispatchUpdatesTo(this);
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        ImageView thumbnail;
        View menuButton;
        TextView titleView;
        TextView countView;
        ImageView iconView;

        /**
         * Each child lookup happens once per holder, and the thumbnail's drawing is clipped to its
         * outline.
         */
        public FolderViewHolder(View v) {
            super(v);
            itemRoot = v.findViewById(ViewIds.folderItemRoot);
            thumbnail = v.findViewById(ViewIds.folderThumbnail);
            thumbnail.setClipToOutline(true);
            menuButton = v.findViewById(ViewIds.folderMenu);
            titleView = v.findViewById(ViewIds.folderTitle);
            countView = v.findViewById(ViewIds.folderCount);
            iconView = v.findViewById(ViewIds.folderIcon);
        }
    }
}
