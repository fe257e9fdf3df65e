/*
 * Backs a download list in which each row shows one Record with a type icon, a thumbnail, its
 * size, its progress and an optional duration or audio tag line, plus an options sheet per row.
 * The owning DownloadListFragment sets the mode: in mode 0 a row tap opens the file and the more
 * button opens the sheet, while in any other mode taps toggle the record's pinned flag, which acts
 * as the selection mark, and ask the fragment to refresh its toolbar. Sheet entries pass work to
 * helpers for sharing, renaming, exporting, deleting and FFmpeg conversion, and the long jobs run
 * on TaskExecutor and report back through runOnUiThread. The adapter keeps the caller's list by
 * reference, so removals here change the fragment's data too.
 */
package app.list;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.settings.RecordKeys;
import app.settings.TaskExecutor;

import app.ads2.ThemeUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.download.ui2.DownloadListFragment;
import app.download.support.DownloadNotificationManager;
import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;

import app.util2.AudioInfoTask;
import app.util2.DialogUtils;
import app.util2.DownloadFileUtils;
import app.util2.DurationLoadTask;
import app.util2.GeneralUtils;
import app.util2.ImageLoader;
import app.util2.LoadingDialog;
import app.util2.ToastUtils;

import app.dialog.MessageDialog;

import app.records.RecordStore;
import app.records.RecordStore;
import exporter.RecordExporter;
import audio.AudioInfo;

public class RecordAdapter extends BaseAdapter {
    final Activity activity;
    private final DownloadListFragment owner;
    /**
     * Audio tag data keyed by file path, passed to AudioInfoTask and to the rename dialog; getView
     * reads it by path and starts a task only when the path is missing.
     */
    private final HashMap<String, AudioInfo> fileInfos = new HashMap<>();
    private final ArrayList<Record> records;
    /**
     * At most one options sheet is tracked: showOptionsSheet cancels one that is still showing
     * before replacing it, and release dismisses it.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * The activity is read from the fragment once, so the fragment must already be attached, or
     * activity stays null for the adapter's lifetime.
     */
    public RecordAdapter(DownloadListFragment list, ArrayList<Record> gifs) {
        owner = list;
        activity = list.getActivity();
        records = gifs;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    /**
     * Handles a record whose file is gone: it shows a toast, removes and redraws the row, removes
     * the stored task by the record's size value, then resets the count to 1 and hands the record
     * to MediaRecordHelper.onRecordStarted.
     */
    private void removeRecord(Record record) {
        ToastUtils.showToast(activity, activity.getString(ResourceIds.C1), Toast.LENGTH_LONG);
        records.remove(record);
        notifyDataSetChanged();
        RecordStore.getInstance().removeTask(activity, record.getSize());
        record.setCount(1);
        MediaRecordHelper.onRecordStarted(activity, record);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, and a view without a holder tag is inflated fresh with its child
        // lookups cached once in a ViewHolder.
        if (view == null || view.getTag() == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            view = layoutInflater.inflate(LayoutIds.g1, null);
            holder = new ViewHolder();
            holder.itemLayout = view.findViewById(ViewIds.m3);
            holder.thumbLayout = view.findViewById(ViewIds.c3);
            holder.thumbnail = view.findViewById(ViewIds.r9);
            holder.typeIcon = view.findViewById(ViewIds.g2);
            holder.infoText = view.findViewById(ViewIds.R1);
            holder.titleText = view.findViewById(ViewIds.f2);
            holder.checkBox = view.findViewById(ViewIds.D0);
            holder.moreButton = view.findViewById(ViewIds.j);
            holder.fileSizeText = view.findViewById(ViewIds.y8);
            holder.totalSizeText = view.findViewById(ViewIds.z8);
            holder.typeBadge = view.findViewById(ViewIds.L4);
            holder.statusText = view.findViewById(ViewIds.y2);
            holder.progressBar = view.findViewById(ViewIds.L6);
            holder.progressText = view.findViewById(ViewIds.Fa);
            holder.progressLayout = view.findViewById(ViewIds.C5);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Record media = records.get(position);
        holder.titleText.setText(media.getDisplayText());
        // Progress is drawn only for a visible record of level 2 with progress above zero. For
        // example, level 2 at 40 shows the bar at 40, while level 2 at 0, or level 3, hides it. A
        // record that is not visible shows statusText instead.
        if (media.isVisible()) {
            holder.statusText.setVisibility(View.GONE);
            if (media.getLevel() == 2 && media.getProgress() > 0) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setText(media.getProgress() + CipherStrings.decrypt("", ""));
                holder.progressBar.setProgress(media.getProgress());
            } else {
                holder.progressLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }
        // The modified field serves as the size in bytes here: when it is zero or less and the
        // file exists, the file length is written back into the record, so later binds skip the
        // disk check.
        if (media.getModified() <= 0L) {
            if (media.resolveFile(activity).exists()) {
                media.setModified(media.resolveFile(activity).length());
            }
        }
        // A value that is still zero, from a missing or empty file, hides both size labels.
        if (media.getModified() <= 0) {
            holder.fileSizeText.setVisibility(View.GONE);
            holder.totalSizeText.setVisibility(View.GONE);
        } else {
            holder.fileSizeText.setVisibility(View.VISIBLE);
            holder.fileSizeText.setText(Formatter.formatFileSize(activity, media.getModified()));
            // totalSizeText gets a fixed formatted value but stays INVISIBLE, so it keeps its
            // layout space without being seen.
            holder.totalSizeText.setVisibility(View.INVISIBLE);
            holder.totalSizeText.setText(Formatter.formatFileSize(activity, 11966666L));
        }
        // Both views are hidden on each bind so a recycled row doesn't keep the previous record's
        // info line; the branches below show infoText again only when they have text for it.
        holder.thumbnail.setVisibility(View.INVISIBLE);
        holder.infoText.setVisibility(View.GONE);
        // The level picks the icon for both typeIcon (tinted) and typeBadge, and decides how the
        // thumbnail and info line are filled; any level other than 2, 3, 4, 6 and 7 gets the
        // default icon.
        switch (media.getLevel()) {
            case 2:
                setTintedIcon(holder.typeIcon, DrawableIds.y1);
                holder.typeBadge.setImageResource(DrawableIds.y1);
                // The thumbnail source falls through three options in order: the record URL, then
                // a fixed decrypted source when the name starts with a decrypted prefix, then the
                // local file. When none applies, no load starts.
                if (!TextUtils.isEmpty(media.getUrl())) {
                    ImageLoader.loadThumbnail(activity, holder.thumbnail, media.getUrl());
                } else if (media.getName().startsWith(CipherStrings.decrypt("", ""))) {
                    ImageLoader.loadThumbnail(activity, holder.thumbnail, CipherStrings.decrypt("", ""));
                } else if (media.resolveFile(activity).exists()) {
                    ImageLoader.loadThumbnail(activity, holder.thumbnail, media.resolveFile(activity));
                }
                // A nonzero timestamp is shown as the duration. Otherwise, if the file exists,
                // infoText is tagged with the file path and DurationLoadTask is started for that
                // record.
                if (media.getTimestamp() != 0) {
                    holder.infoText.setVisibility(View.VISIBLE);
                    holder.infoText.setText(GeneralUtils.formatDuration(media.getTimestamp()));
                } else if (media.resolveFile(activity).exists()) {
                    holder.infoText.setTag(media.getFilePath(activity));
                    new DurationLoadTask(activity, holder.infoText, media).execute(new String[0]);
                }
                break;
            case 3:
                setTintedIcon(holder.typeIcon, DrawableIds.w1);
                holder.typeBadge.setImageResource(DrawableIds.w1);
                // Level 3 loads from the local file when it exists, and from the record name
                // otherwise.
                ImageLoader.loadThumbnail(activity, holder.thumbnail, media.resolveFile(activity).exists() ? media.resolveFile(activity) : media.getName());
                break;
            case 4:
                setTintedIcon(holder.typeIcon, DrawableIds.u1);
                holder.typeBadge.setImageResource(DrawableIds.u1);
                // On a cache miss the title falls back to the file name, and if the file exists
                // titleText is tagged with the path and AudioInfoTask gets the shared map. On a
                // hit the cached title replaces the display text only when it is non-empty, and
                // the artist line appears only when the artist is set.
                AudioInfo info = fileInfos.get(media.getFilePath(activity));
                if (info == null) {
                    holder.titleText.setText(media.getFileName());
                    if (media.resolveFile(activity).exists()) {
                        holder.titleText.setTag(media.getFilePath(activity));
                        (new AudioInfoTask(activity, holder.thumbnail, holder.titleText, holder.infoText, media.getFilePath(activity), fileInfos)).execute(new String[0]);
                    }
                } else {
                    if (!TextUtils.isEmpty(info.getTitle())) {
                        holder.titleText.setText(info.getTitle());
                    }
                    ImageLoader.loadCover(activity, holder.thumbnail, info.getCover());
                    if (!TextUtils.isEmpty(info.getArtist())) {
                        holder.infoText.setVisibility(View.VISIBLE);
                        holder.infoText.setText(info.getArtist());
                    }
                }
                break;
            case 6:
                setTintedIcon(holder.typeIcon, DrawableIds.z1);
                holder.typeBadge.setImageResource(DrawableIds.z1);
                break;
            case 7:
                setTintedIcon(holder.typeIcon, DrawableIds.v1);
                holder.typeBadge.setImageResource(DrawableIds.v1);
                break;
            default:
                setTintedIcon(holder.typeIcon, DrawableIds.x1);
                holder.typeBadge.setImageResource(DrawableIds.x1);
        }
        // Mode 0 is browsing; any other mode is selection, where the checkbox mirrors the pinned
        // flag.
        if (owner.mode == 0) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(media.isPinned());
        }
        // Listeners are set again on every bind so they capture this position's record; a recycled
        // row would otherwise act on the record it showed before.
        holder.moreButton.setOnClickListener(v -> onOptionsClick(media, v));
        holder.checkBox.setOnClickListener(v -> onCheckClick(media, v));
        holder.itemLayout.setOnClickListener(v -> onItemClick(media, v));
        holder.itemLayout.setOnLongClickListener(v -> onItemLongClick(media, v));
        return view;
    }

    /**
     * Sets the drawable first, then tints the instance the ImageView now holds with colour v.
     */
    private void setTintedIcon(ImageView imageView, int drawableId) {
        imageView.setImageResource(drawableId);
        ThemeUtils.applyTint(activity, imageView.getDrawable(), ColorIds.v);
    }

    private void onOptionsClick(Record media, View v) {
        showOptionsSheet(media);
    }

    /**
     * Toggles selection, asks the fragment to refresh its toolbar, and redraws so the checkbox
     * matches.
     */
    private void onCheckClick(Record media, View v) {
        media.setPinned(!media.isPinned());
        owner.updateToolbar(true);
        notifyDataSetChanged();
    }

    /**
     * In selection mode a row tap toggles selection just like a checkbox tap; in mode 0 it opens
     * the record.
     */
    private void onItemClick(Record media, View v) {
        if (owner.mode == 0) {
            openOrRedownload(media);
        } else {
            media.setPinned(!media.isPinned());
            owner.updateToolbar(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the pressed record selected before switching the fragment into selection mode;
     * returning true consumes the long press so no click follows it.
     */
    private boolean onItemLongClick(Record media, View v) {
        media.setPinned(true);
        owner.enterSelectionMode();
        return true;
    }

    private void showOptionsSheet(Record media) {
        try {
            // A failure while cancelling is only logged, so a new sheet is still built.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog = new BottomSheetDialog(activity);
        ViewGroup view = (ViewGroup) View.inflate(activity, LayoutIds.U, null);
        // One listener serves all entries, and onMenuItemSelected tells them apart by view id.
        View.OnClickListener listener = v -> onMenuItemSelected(media, v);

        // Only direct children carrying the matching tag act as menu entries
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            Object tag = child.getTag();
            if (tag != null && TextUtils.equals((String) tag, CipherStrings.decrypt("", ""))) {
                child.setOnClickListener(listener);
            }
        }

        TextView titleView = view.findViewById(ViewIds.x8);
        titleView.setText(media.getDisplayText());

        // Entry visibility follows the record: qc only when the body is empty, oc only for level
        // 2, nc only with a description, and kc only when the record is not starred and
        // hasNamePrefix is true. convertRecord stars the record, so kc stays hidden after one
        // conversion attempt.
        boolean showOpenInApp = TextUtils.isEmpty(media.getBody());
        view.findViewById(ViewIds.qc).setVisibility(showOpenInApp ? View.VISIBLE : View.GONE);

        boolean showConvert = media.getLevel() == 2;
        view.findViewById(ViewIds.oc).setVisibility(showConvert ? View.VISIBLE : View.GONE);

        boolean descriptionEmpty = TextUtils.isEmpty(media.getDescription());
        view.findViewById(ViewIds.nc).setVisibility(descriptionEmpty ? View.GONE : View.VISIBLE);

        boolean showDelete = !media.getStarred() && media.hasNamePrefix();
        view.findViewById(ViewIds.kc).setVisibility(showDelete ? View.VISIBLE : View.GONE);

        bottomSheetDialog.setContentView(view);
        // The content's parent is the sheet container that BottomSheetBehavior is attached to, so
        // it exists only after setContentView.
        View parent = (View) view.getParent();
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parent);
        // Measuring with 0 specs means UNSPECIFIED, which gives the content's full natural height
        // as the peek height; state 3 is STATE_EXPANDED, so the sheet opens fully.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(3);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        bottomSheetDialog.show();
    }

    private void onMenuItemSelected(Record media, View v) {
        // Share needs storage permission: when checkAndRequestStorage returns true the file is
        // shared at once, and the same share also runs from onGranted.
        if (v.getId() == ViewIds.rc) {
            if (PermissionHelper.checkAndRequestStorage(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    DownloadFileUtils.shareFile(activity, media, CipherStrings.decrypt("", ""),
                            activity.getString(ResourceIds.n));
                }
            })) {
                DownloadFileUtils.shareFile(activity, media, CipherStrings.decrypt("", ""),
                        activity.getString(ResourceIds.n));
            }
        } else if (v.getId() == ViewIds.qc) {
            DownloadFileUtils.showRenameDialog(activity, media, activity.getString(ResourceIds.l), activity.getString(ResourceIds.S), this, fileInfos);
        } else if (v.getId() == ViewIds.oc) {
            // The loading dialog goes up before the background export starts, and
            // processRecordInBackground takes it down.
            LoadingDialog.showOrUpdateDialog(activity, activity.getString(ResourceIds.s2).toLowerCase() + CipherStrings.decrypt("", ""), false);
            TaskExecutor.getInstance().execute(() -> processRecordInBackground(media));
        } else if (v.getId() == ViewIds.nc) {
            MediaRecordHelper.openInMainActivity(activity, media.getDescription());
        } else if (v.getId() == ViewIds.mc) {
            // Shows the file path. The positive button copies it to the clipboard, and the
            // negative button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(ResourceIds.l4));
            builder.setMessage(media.getFilePath(activity));
            builder.setNegativeButton(activity.getString(ResourceIds.i), (dialog, which) -> ignoreDialogClick(dialog, which));
            builder.setPositiveButton(activity.getString(ResourceIds.H0), (dialog, which) -> onDialogPositiveClick(media, dialog, which));
            DialogUtils.createDialog(activity, builder);
        } else if (v.getId() == ViewIds.lc) {
            // Deletion runs from onNegative; onPositive does nothing.
            new MessageDialog.Builder().setListener(new MessageDialog.DialogListener() {
                @Override
                public void onNegative() {
                    MediaRecordHelper.deleteRecord(activity, media);
                }

                @Override
                public void onPositive() {
                }
            }).build().show(activity);
        } else if (v.getId() == ViewIds.kc) {
            LoadingDialog.showOrUpdateDialog(activity, activity.getString(ResourceIds.E0), false);
            TaskExecutor.getInstance().execute(() -> convertRecord(media));
        }
        // Every entry closes the sheet after starting its action, and so do ids that match no
        // branch.
        bottomSheetDialog.dismiss();
    }

    private void hideProgress() {
        LoadingDialog.dismissDialogSafely(activity);
    }

    /**
     * The finally block hides the loading dialog on the UI thread even when cancelling the
     * notification or the export throws.
     */
    private void processRecordInBackground(Record record) {
        try {
            DownloadNotificationManager.getInstance().cancelNotification(activity, RecordKeys.buildKey(record.getName(), record.getFilePath(activity)));
            RecordExporter.export(activity, record, true);
        } finally {
            activity.runOnUiThread(() -> hideProgress());
        }
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    private void onDialogPositiveClick(Record record, DialogInterface dialog, int which) {
        DownloadFileUtils.copyToClipboard(activity, CipherStrings.decrypt("", ""), record.getFilePath(activity));
    }

    /**
     * Dismisses the loading dialog, then shows D0 on success or C0 on failure.
     */
    private void showResultToast(boolean success) {
        LoadingDialog.dismissDialogSafely(activity);
        ToastUtils.showToast(activity, activity.getString(success ? ResourceIds.D0 : ResourceIds.C0), Toast.LENGTH_LONG);
    }

    // Runs FFmpeg on the file; on success the record points to the output and the source is deleted
    private void convertRecord(Record record) {
        // The output path swaps one decrypted substring of the source path for another, and the
        // command is built by concatenating both paths between decrypted fragments.
        String filePath = record.getFilePath(activity);
        String outputPath = filePath.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        String cmd = CipherStrings.decrypt("", "") + filePath + CipherStrings.decrypt("", "") + outputPath;
        boolean done = false;
        try {
            // FFmpeg.execute returns 0 on success, in which case the stored file name gets the
            // same swap and the store is updated before the source is deleted. Any other code
            // deletes the partial output and leaves done false; for example, a return of 1 keeps
            // the source and ends with the C0 toast.
            if (FFmpeg.execute(cmd) == 0) {
                String newName = record.getFileName().replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                record.setFileName(newName);
                RecordStore.getInstance().updateRecordState(activity, record);
                new File(filePath).delete();
                done = true;
            } else {
                new File(outputPath).delete();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Runs whatever the outcome, so the record is starred and persisted after a single
        // attempt, success or not.
        record.setStarred(true);
        RecordStore.getInstance().updateRecordValue(activity, record);
        // Copied into an effectively final local so the lambda can capture it.
        boolean result = done;
        activity.runOnUiThread(() -> showResultToast(result));
    }

    /**
     * A record with an existing file, or a name with a decrypted prefix, is opened with the whole
     * list passed along, and the list is redrawn. Otherwise the record is removed, directly when
     * the permission check returns true, and through deleteAfterConfirm from the callback.
     */
    private void openOrRedownload(Record record) {
        if (record.resolveFile(activity).exists() || record.getName().startsWith(CipherStrings.decrypt("", ""))) {
            MediaRecordHelper.openRecordChecked(activity, record, records);
            notifyDataSetChanged();
            return;
        }
        if (PermissionHelper.checkAndRequestStorage(activity, () -> deleteAfterConfirm(record))) {
            removeRecord(record);
        }
    }

    private void deleteAfterConfirm(Record record) {
        removeRecord(record);
    }

    /** Closes the row menu when the list leaves the screen. */
    public void release() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private class ViewHolder {
        View itemLayout;
        RelativeLayout thumbLayout;
        ImageView thumbnail;
        ImageView typeIcon;
        TextView infoText;
        TextView titleText;
        CheckBox checkBox;
        ImageView moreButton;
        TextView fileSizeText;
        TextView totalSizeText;
        ImageView typeBadge;
        TextView statusText;
        ProgressBar progressBar;
        TextView progressText;
        RelativeLayout progressLayout;

    }
}
