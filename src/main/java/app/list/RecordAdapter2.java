/*
 * Binds download records to list rows, reading each row's total, progress and status from the
 * FileDownloader engine under an id generated from the record's name and file path. getView builds
 * or reuses a ViewHolder, fills it through updateProgressViews with all four bars set, picks the
 * type icon and thumbnail by level, and wires click handlers whose effect depends on the host
 * fragment's selectionMode. refreshProgress takes a TaskEvent, finds the record with the same file
 * path and repaints that row only if it is visible. Taps on the more button reach handleItem,
 * which either calls completeDownload or RecordUploader.syncRecord depending on the engine status.
 */
package app.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import app.ids.CipherStrings;
import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;

import app.ids.ViewIds;
import app.dialog.MessageDialog;
import app.download.support.MediaRecordHelper;
import app.download.support.PermissionHelper;
import app.download.ui2.DownloadListFragment2;
import app.util2.AppConfig;
import app.util2.CategoryHelper;
import app.util2.DialogUtils;
import app.util2.DiagnosticLogger;
import app.util2.EventReporter;
import app.util2.FileUtils;
import app.util2.ImageLoader;
import app.util2.RateLimiter;
import app.util2.RecordUploader;
import app.util2.RecordUtils;
import app.util2.ToastUtils;
import app.ids.ResourceIds;
import app.records.RecordStore;
import app.events.TaskEvent;

import videoplayer.videodownloader.downloader.activity.SettingsActivity;

/**
 * records is the caller's own list, not a copy, so removals made while binding also change it for
 * the host.
 */
public class RecordAdapter2 extends BaseAdapter {
    private final DownloadListFragment2 host;
    /**
     * Package-private so RecordActionCallback can hand it to MediaRecordHelper.deleteRecord.
     */
    final Activity activity;
    private final ArrayList<Record> records;
    /**
     * Chooses which progress bar an event updates and the share shown in the percent text;
     * updateProgressViews recreates it if it is ever null.
     */
    private Random random = new Random();

    /**
     * Cached child views of one row, stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    private class ViewHolder {
        View container;
        View divider;
        ImageView thumbnail;
        ImageView typeIcon;
        TextView titleText;
        LinearLayout infoLayout;
        ProgressBar progress1;
        ProgressBar progress2;
        ProgressBar progress3;
        ProgressBar progress4;
        TextView sizeText;
        TextView speedText;
        TextView percentText;
        TextView statusText;
        CheckBox checkBox;
        ImageView menuButton;
        ImageView actionButton;
        ImageView moreButton;
    }

    /**
     * The activity is read from the fragment once here, so the fragment should already be attached
     * when the adapter is built.
     */
    public RecordAdapter2(DownloadListFragment2 fragment, ArrayList<Record> items) {
        this.host = fragment;
        this.activity = fragment.getActivity();
        this.records = items;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of the record, so code needing a record must read it from the list
        // itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever a record is removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A recycled row without a tag is inflated anew, because the cast in the else branch needs
        // a holder.
        if (convertView == null || convertView.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(LayoutIds.o1, null);
            holder = new ViewHolder();
            holder.container = view.findViewById(ViewIds.m3);
            holder.divider = view.findViewById(ViewIds.c3);
            holder.thumbnail = view.findViewById(ViewIds.r9);
            holder.typeIcon = view.findViewById(ViewIds.g2);
            holder.titleText = view.findViewById(ViewIds.f2);
            holder.infoLayout = view.findViewById(ViewIds.H8);
            holder.progress1 = view.findViewById(ViewIds.I8);
            holder.progress2 = view.findViewById(ViewIds.J8);
            holder.progress3 = view.findViewById(ViewIds.K8);
            holder.progress4 = view.findViewById(ViewIds.L8);
            holder.sizeText = view.findViewById(ViewIds.y8);
            holder.speedText = view.findViewById(ViewIds.E8);
            holder.percentText = view.findViewById(ViewIds.F8);
            holder.statusText = view.findViewById(ViewIds.M8);
            holder.checkBox = view.findViewById(ViewIds.D0);
            holder.menuButton = view.findViewById(ViewIds.P0);
            holder.actionButton = view.findViewById(ViewIds.xc);
            holder.moreButton = view.findViewById(ViewIds.H1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final Record record = records.get(position);
        // Zeroed first because a reused row still shows the previous record's progress; the call
        // below then sets all four since ignoreRandom is true.
        holder.progress1.setProgress(0);
        holder.progress2.setProgress(0);
        holder.progress3.setProgress(0);
        holder.progress4.setProgress(0);
        holder.titleText.setText(record.getDisplayText());
        // The engine id comes from name and file path; the same pair is used again when this task
        // is cleared in updateProgressViews.
        int taskId = FileDownloadUtils.generateId(record.getName(), record.getFilePath(activity));
        long totalSize = FileDownloader.getImpl().getTotal(taskId);
        long downloaded = FileDownloader.getImpl().getSoFar(taskId);
        byte status = FileDownloader.getImpl().getStatus(taskId, record.getFilePath(activity));
        long speed = RateLimiter.getRate(record.getFilePath(activity), downloaded);
        updateProgressViews(holder, status, downloaded, totalSize, speed, record, true);
        // Made invisible before the level switch; the branches below only load images and do not
        // change its visibility here.
        holder.thumbnail.setVisibility(View.INVISIBLE);
        switch (record.getLevel()) {
            case 2:
                holder.typeIcon.setImageResource(DrawableIds.y1);
                if (TextUtils.isEmpty(record.getUrl())) {
                    // Without a URL, a preview from the temp file is loaded only after more than
                    // half has arrived; e.g. 600 of 1000 bytes loads it, while 500 of 1000 does
                    // not because 500 <= 1000 / 2.
                    if (downloaded == 0L || totalSize == 0L || downloaded <= totalSize / 2) {
                        ImageLoader.loadWithRadius(activity, holder.thumbnail, android.R.color.transparent, android.R.color.transparent);
                        break;
                    } else {
                        // This local holds the same value as the field it shadows.
                        Activity activity = this.activity;
                        ImageLoader.loadCircle(activity, holder.thumbnail, FileDownloadUtils.getTempPath(record.getFilePath(activity)));
                        break;
                    }
                } else {
                    ImageLoader.loadCircle(activity, holder.thumbnail, record.getUrl());
                    break;
                }
            case 3:
                holder.typeIcon.setImageResource(DrawableIds.w1);
                ImageLoader.loadCircle(activity, holder.thumbnail, record.getName());
                break;
            case 4:
                holder.typeIcon.setImageResource(DrawableIds.u1);
                break;
            case 6:
                holder.typeIcon.setImageResource(DrawableIds.z1);
                break;
            case 7:
                holder.typeIcon.setImageResource(DrawableIds.v1);
                break;
            default:
                holder.typeIcon.setImageResource(DrawableIds.x1);
                break;
        }
        // selectionMode 0 shows the per-row buttons; any other value shows the checkbox,
        // reflecting the record's selection, and hides the buttons.
        if (host.selectionMode == 0) {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
            // The action button is shown only when the record has a description, which
            // onActionClick passes on.
            if (TextUtils.isEmpty(record.getDescription())) {
                holder.actionButton.setVisibility(View.INVISIBLE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.menuButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(record.isSelected());
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.actionButton.setVisibility(View.INVISIBLE);
        }
        // Listeners are set on every bind, replacing those left from the previous record of a
        // recycled row; the more button captures the position as it was at bind time.
        holder.menuButton.setOnClickListener(v -> showPopup(record, v));
        holder.checkBox.setOnClickListener(v -> toggleSelection(record, v));
        holder.container.setOnClickListener(v -> onItemClick(record, v));
        holder.container.setOnLongClickListener(v -> startSelection(record, v));
        holder.actionButton.setOnClickListener(v -> onActionClick(record, v));
        holder.moreButton.setOnClickListener(v -> onMoreClick(position, v));
        holder.speedText.setOnClickListener(v -> onLinkClick(record, v));
        return view;
    }

    /**
     * The dialog's callback deletes this record on the negative choice.
     */
    private void showPopup(Record record, View view) {
        new MessageDialog.Builder()
                .setListener(new RecordActionCallback(this, record))
                .build().show(activity);
    }

    /**
     * Flips the record's selection, asks the host to refresh its toolbar, then rebinds all rows so
     * every checkbox matches its record.
     */
    private void toggleSelection(Record record, View view) {
        record.setSelected(!record.isSelected());
        host.updateToolbar(true);
        notifyDataSetChanged();
    }

    /**
     * Row taps toggle selection only when selectionMode is exactly 1; in any other mode they do
     * nothing.
     */
    private void onItemClick(Record record, View view) {
        if (host.selectionMode == 1) {
            record.setSelected(!record.isSelected());
            host.updateToolbar(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks the record selected and asks the host to enter selection mode; returning true consumes
     * the long press so no click follows it.
     */
    private boolean startSelection(Record record, View view) {
        record.setSelected(true);
        host.enterSelectionMode();
        return true;
    }

    /**
     * For a file path CategoryHelper.isTargetDomain accepts, a toast is shown and the record
     * deleted first; in every case the description is then opened in the main activity.
     */
    private void onActionClick(Record record, View view) {
        if (CategoryHelper.isTargetDomain(activity, record.getFilePath(activity))) {
            ToastUtils.showToast(activity, activity.getString(ResourceIds.p2), Toast.LENGTH_LONG);
            Y6.b_2.x().A(record.getDescription());
            MediaRecordHelper.deleteRecord(activity, record);
        }
        MediaRecordHelper.openInMainActivity(activity, record.getDescription());
    }

    private void onMoreClick(int position, View view) {
        // The position was captured when the row was bound, so handleItem checks it against the
        // current list size.
        handleItem(position);
    }

    /**
     * Acts on the tapped text's current label, compared without case: a match with R2 starts an
     * activity from an intent action, a match with E4 opens settings, and any other label shows
     * the cached error.
     */
    private void onLinkClick(Record record, View view) {
        if (view instanceof TextView) {
            boolean isFound = ((TextView) view).getText().toString().equalsIgnoreCase(activity.getString(ResourceIds.R2));
            if (isFound) {
                try {
                    Intent intent = new Intent(CipherStrings.decrypt("", ""));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // When starting the activity throws, the cached error dialog is shown instead.
                    e.printStackTrace();
                    showErrorDialog(record);
                }

            } else if (((TextView) view).getText().toString().equalsIgnoreCase(activity.getString(ResourceIds.E4))) {
                SettingsActivity.launch(activity);
            } else {
                showErrorDialog(record);
            }
        }
    }

    /**
     * Shows the message CategoryHelper caches for the file path, or nothing when that message is
     * empty; a message containing a given marker is replaced by the X2 resource text before
     * display.
     */
    private void showErrorDialog(Record record) {
        String errorMsg = CategoryHelper.getCachedValue(activity, record.getFilePath(activity));
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains(CipherStrings.decrypt("", ""))) {
                errorMsg = activity.getString(ResourceIds.X2);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(ResourceIds.z1));
            builder.setMessage(errorMsg);
            builder.setPositiveButton(activity.getString(android.R.string.ok), null);
            DialogUtils.createDialog(activity, builder);
        }
    }

    /**
     * The range check guards against a position bound before the list shrank, for example after a
     * record was removed while binding.
     */
    private void handleItem(int position) {
        if (position >= 0 && position < records.size()) {
            final Record record = records.get(position);
            // Status here is looked up by name and path rather than by the generated id that
            // getView uses.
            byte status = FileDownloader.getImpl().getStatus(record.getName(), record.getFilePath(activity));
            // The log line names the record by its description when hasNamePrefix is true,
            // otherwise by its name.
            if (record.hasNamePrefix()) {
                DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + position + CipherStrings.decrypt("", "") + status + CipherStrings.decrypt("", "") + record.getDescription());
            } else {
                DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + position + CipherStrings.decrypt("", "") + status + CipherStrings.decrypt("", "") + record.getName());
            }
            // Statuses -2, -1, 0, 10 and 11 lead to completeDownload once storage permission
            // allows; 1, 2, 3, 5 and 6 go to syncRecord followed by a rebind; any other status,
            // such as 4 or -3, does nothing.
            switch (status) {
                case -2:
                case -1:
                case 0:
                case 10:
                case 11:
                    // completeDownload runs at once when checkAndRequestStorage returns true, or
                    // later from onGranted.
                    if (PermissionHelper.checkAndRequestStorage(activity, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            completeDownload(record);
                        }
                    })) completeDownload(record);
                    break;
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    RecordUploader.syncRecord(activity, record);
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * For records classified as 2 whose directory differs from the storage directory, the file
     * gets a free name there and the record's directory becomes the scene id; every record then
     * continues to onRecordStarted.
     */
    private void completeDownload(Record record) {
        if (CategoryHelper.classify(activity, record.getFilePath(activity)) == 2) {
            if (record.getDirectory() != null) {
                if (!record.getDirectory().equals(FileUtils.getStorageDir(activity))) {
                    int dot = record.getFileName().lastIndexOf(CipherStrings.decrypt("", ""));
                    // Without a separator, dot becomes the name's length, so the extension is
                    // empty and the base name is the whole name; e.g. "clip" gives base "clip".
                    if (dot < 0) dot = record.getFileName().length();
                    String extension = record.getFileName().substring(dot, record.getFileName().length());
                    String baseName = record.getFileName().substring(0, dot);
                    String newFileName = record.getFileName();
                    File destFile = new File(FileUtils.getStorageDir(activity), record.getFileName());
                    // Pick a name that is not taken in the storage directory yet
                    while (destFile.exists()) {
                        // Each candidate joins the base name, a separator, the current millisecond
                        // time and the extension; a retry within the same millisecond tests the
                        // same name until the clock moves on.
                        newFileName = baseName + CipherStrings.decrypt("", "") + (System.currentTimeMillis() + 0) + extension;
                        destFile = new File(FileUtils.getStorageDir(activity), newFileName);
                    }
                    // The record is saved only when the loop actually chose a different name.
                    if (!record.getFileName().equals(newFileName)) {
                        record.setFileName(newFileName);
                        RecordStore.getInstance().save(activity, record);
                    }
                    // The directory change is announced through notifyChanged rather than the save
                    // call above.
                    record.setDirectory(AppConfig.getInstance(activity).getSceneId());
                    RecordStore.getInstance().notifyChanged(activity, record);
                }
            }
        }
        // Only when bumpPriority returns true is a sampled event reported and the file name
        // logged.
        if (RecordUtils.bumpPriority(activity, record)) {
            EventReporter.reportSampled(activity, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            DiagnosticLogger.log(activity, CipherStrings.decrypt("", "") + record.getFileName());
        }
        // Reached for every record, moved or not, followed by a rebind of all rows and a toast.
        MediaRecordHelper.onRecordStarted(activity, record);
        notifyDataSetChanged();
        MediaRecordHelper.showDefaultToast(activity);
    }

    /**
     * The first record whose file path equals the event's path is used; with no match index stays
     * -1, which fails the visibility range test, so nothing is redrawn.
     */
    public void refreshProgress(TaskEvent message, ListView listView) {
        String key = message.path;
        if (!TextUtils.isEmpty(key)) {
            int firstItem = listView.getFirstVisiblePosition();
            int lastItem = listView.getLastVisiblePosition();
            int index = -1;
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getFilePath(activity).equals(key)) {
                    index = i;
                    break;
                }
            }
            if (index >= firstItem && index <= lastItem) {
                // Child views are counted from the first visible row, so index minus firstItem
                // gives the child; e.g. index 7 with firstItem 5 is child 2.
                ViewHolder holder = (ViewHolder) listView.getChildAt(index - firstItem).getTag();
                if (holder != null) {
                    // ignoreRandom is false, so only one of the four bars receives the new
                    // progress.
                    updateProgressViews(holder,
                            message.status,
                            message.downloaded,
                            message.total,
                            message.speed,
                            records.get(index),
                            false);
                }
            }
        }
    }

    /**
     * Derives a percentage from downloaded and total, fills the size text, then styles the status
     * text, speed text and more button according to the engine status.
     */
    private void updateProgressViews(ViewHolder holder, byte status, long downloaded, long totalSize, long speed, Record record, boolean ignoreRandom) {
        int progress;
        // A non-positive total falls back to the record's getModified value.
        if (totalSize <= 0L) {
            totalSize = record.getModified();
        }
        // Keep the total ahead of the downloaded amount
        if (downloaded > totalSize) {
            // Downloaded above total raises total to downloaded plus 1048576; e.g. 3,000,000
            // downloaded is shown against 4,048,576, about 74 percent.
            totalSize = 1048576L + downloaded;
        }
        if (totalSize <= 0L || downloaded <= 0L) {
            progress = 0;
        } else {
            // Computed in double and truncated by the cast; e.g. 250 of 1000 gives 25.
            progress = (int) (downloaded * 100.0 / totalSize);
        }
        if (random == null) {
            random = new Random();
        }
        holder.infoLayout.setVisibility(View.VISIBLE);
        // One randomly chosen bar is updated per event; all four on a full rebind
        int index = random.nextInt(4);
        if (index == 0 || ignoreRandom) holder.progress1.setProgress(progress);
        if (index == 1 || ignoreRandom) holder.progress2.setProgress(progress);
        if (index == 2 || ignoreRandom) holder.progress3.setProgress(progress);
        if (index == 3 || ignoreRandom) holder.progress4.setProgress(progress);
        // Size text reads downloaded, a separator and total, shown only when the adjusted total is
        // positive.
        if (totalSize > 0) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(Formatter.formatFileSize(activity, downloaded) + CipherStrings.decrypt("", "") + Formatter.formatFileSize(activity, totalSize));
        } else {
            holder.sizeText.setVisibility(View.INVISIBLE);
        }
        // The tint is reset on every call so a recycled row loses the h tint that status -1
        // applies.
        holder.moreButton.setColorFilter(activity.getResources().getColor(ColorIds.a), PorterDuff.Mode.SRC_ATOP);
        // Only statuses 3 and 4 show speed and percent texts; every other status shows the status
        // text.
        if (status == 3 || status == 4) {
            holder.speedText.setVisibility(View.VISIBLE);
            holder.percentText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
        } else {
            holder.speedText.setVisibility(View.GONE);
            holder.percentText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
        }
        switch (status) {
            case -4:
            case 1:
            case 2:
            case 5:
            case 6:
                holder.moreButton.setImageResource(DrawableIds.w0);
                holder.statusText.setText(activity.getString(ResourceIds.D4));
                holder.statusText.setTextColor(ContextCompat.getColor(activity, ColorIds.p));
                break;
            case -3:
                // Status -3 with getCount 4 fills every bar; otherwise an existing file updates
                // the stored status and removes the record from the list, and a missing file shows
                // k3 and clears the engine's task and temp file.
                if (record.getCount() == 4) {
                    holder.moreButton.setImageResource(DrawableIds.w0);
                    holder.speedText.setText(activity.getString(ResourceIds.E0));
                    holder.progress1.setProgress(100);
                    holder.progress2.setProgress(100);
                    holder.progress3.setProgress(100);
                    holder.progress4.setProgress(100);
                } else {
                    File file = record.resolveFile(activity);
                    if (file.exists()) {
                        RecordStore.getInstance().updateRecordStatus(activity, record.getSize(), 2);
                        // The removal is made on the caller's list, and notifyDataSetChanged
                        // rebinds so later rows move up one position.
                        records.remove(record);
                        notifyDataSetChanged();
                    } else {
                        holder.statusText.setText(activity.getString(ResourceIds.k3));
                        holder.statusText.setTextColor(ContextCompat.getColor(activity, ColorIds.f));
                        holder.moreButton.setImageResource(DrawableIds.j0);
                        // Clears the task under the same generated id getView uses, together with
                        // its temp path.
                        FileDownloader.getImpl().clear(FileDownloadUtils.generateId(record.getName(), record.getFilePath(activity)),
                                FileDownloadUtils.getTempPath(record.getFilePath(activity)));
                    }
                }
                break;
            case -1:
                // Status -1 first tints the button and text with h; classification 5 with retry
                // allowed and classification 4 restore the a tint and w0 icon.
                holder.moreButton.setColorFilter(activity.getResources().getColor(ColorIds.h), PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setImageResource(DrawableIds.b1);
                holder.statusText.setTextColor(activity.getResources().getColor(ColorIds.h));
                // The classification picks the message: 5 gives x0 or j, 4 gives E4, 3 gives y0, 2
                // gives X2, 1 gives R2, and any other value y0.
                switch (CategoryHelper.classify(activity, record.getFilePath(activity))) {
                    case 5:
                        if (RecordUtils.canRetry(activity, record)) {
                            holder.statusText.setTextColor(activity.getResources().getColor(ColorIds.p));
                            holder.statusText.setText(activity.getString(ResourceIds.x0));
                            holder.moreButton.setColorFilter(activity.getResources().getColor(ColorIds.a), PorterDuff.Mode.SRC_ATOP);
                            holder.moreButton.setImageResource(DrawableIds.w0);
                        } else {
                            holder.statusText.setText(activity.getString(ResourceIds.j));
                        }
                        break;
                    case 4:
                        holder.statusText.setText(activity.getString(ResourceIds.E4));
                        holder.moreButton.setColorFilter(activity.getResources().getColor(ColorIds.a), PorterDuff.Mode.SRC_ATOP);
                        holder.moreButton.setImageResource(DrawableIds.w0);
                        break;
                    case 3:
                        holder.statusText.setText(activity.getString(ResourceIds.y0));
                        break;
                    case 2:
                        holder.statusText.setText(activity.getString(ResourceIds.X2));
                        break;
                    case 1:
                        holder.statusText.setText(activity.getString(ResourceIds.R2));
                        break;
                    default:
                        holder.statusText.setText(activity.getString(ResourceIds.y0));
                        break;
                }
                break;
            case 3:
            case 4:
                holder.moreButton.setColorFilter(Color.parseColor(CipherStrings.decrypt("", "")), PorterDuff.Mode.SRC_ATOP);
                holder.moreButton.setImageResource(DrawableIds.Y0);
                // Speed is formatted as a file size followed by a suffix.
                CharSequence speedStr = Formatter.formatFileSize(activity, speed) + CipherStrings.decrypt("", "");
                holder.speedText.setText(speedStr);
                // isEnabled picks the speed text's color, o when true and a otherwise.
                if (record.isEnabled()) {
                    holder.speedText.setTextColor(activity.getResources().getColor(ColorIds.o));
                } else {
                    holder.speedText.setTextColor(activity.getResources().getColor(ColorIds.a));
                }
                // chunk ranges from 30 to 69 inclusive, and the percent text shows that share of
                // the speed; e.g. speed 1000 with chunk 50 shows 500 bytes.
                int chunk = random.nextInt(40) + 30;
                CharSequence chunkStr = Formatter.formatFileSize(activity, speed * chunk / 100L);
                holder.percentText.setText(CipherStrings.decrypt("", "") + chunkStr + CipherStrings.decrypt("", ""));
                break;
            // Statuses -2, 0 and any value not listed above show k3 in color f with the j0 icon.
            default:
                holder.statusText.setText(activity.getString(ResourceIds.k3));
                holder.statusText.setTextColor(ContextCompat.getColor(activity, ColorIds.f));
                holder.moreButton.setImageResource(DrawableIds.j0);
                break;
        }
    }
}
