/*
 * Shows a list of video items, with date-style header rows mixed in, in a three-column grid where
 * the user selects videos and deletes them. On scoped storage the deletion goes through a
 * MediaStore delete request and ends in onActivityResult; otherwise a confirm dialog starts
 * deleteSelectedFiles on a background thread. Both paths rebuild videos from selectableVideos plus
 * fresh headers and then call onVideosCleaned. The videos list is the same object the adapter
 * shows, so it is only ever cleared and refilled in place. On back, the remaining size and the
 * list of removed videos go back to the caller.
 */
package videoplayer.videodownloader.downloader.caldetor;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import toast.custom.ui.IconToast;
import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.activity.BaseActivity3;
import videoplayer.videodownloader.downloader.activity.VideoPlayerActivity;
import videoplayer.videodownloader.downloader.e.AdCallback;
import videoplayer.videodownloader.downloader.e.AdManager3;
import videoplayer.videodownloader.downloader.f.DialogUtils;
import videoplayer.videodownloader.downloader.f.ScopedStorageUtil;
import videoplayer.videodownloader.downloader.f.StoragePaths;
import videoplayer.videodownloader.downloader.q.MediaScanner;

public class VideoCleaningActivity extends BaseActivity3 implements View.OnClickListener {
    /**
     * The adapter holds a reference to the videos list, so each in-place change to that list needs
     * a notifyDataSetChanged.
     */
    private CaldeTorAdapter adapter;
    /**
     * Running total of bytes removed over every deletion on this screen; onBackPressed subtracts
     * it from selectableSize.
     */
    private long cleanedSize = 0L;
    final ArrayList<VideoItem> cleanedVideos = new ArrayList<>();
    /**
     * Request code for the system delete request, matched again in onActivityResult.
     */
    private int deleteRequestCode = 10623;
    private TextView deleteView;
    /**
     * Bytes removed by the most recent deletion only. It is reset to zero at the start of each
     * one.
     */
    private long freedSize = 0L;
    /**
     * Size of the incoming list with headers included, compared in onBackPressed to tell whether
     * anything was removed.
     */
    private int initialCount;
    private RecyclerView recyclerView;
    /**
     * Number of non-header items still present. It is decremented in onVideosCleaned and compared
     * with countSelected to decide select-all behaviour.
     */
    private int selectableCount = 0;
    /**
     * All non-header items still present; headers are regenerated from this list after every
     * deletion.
     */
    final ArrayList<VideoItem> selectableVideos = new ArrayList<>();
    /**
     * Total size of all non-header items at start. It is never reduced, so selectableSize minus
     * cleanedSize is the size still left.
     */
    private long selectableSize = 0L;
    private TextView selectAllView;
    private TextView totalSelectedView;
    private ArrayList<VideoItem> videos;

    /**
     * Runs on the main thread after videos has been rebuilt. The toast reports freedSize, the grid
     * and labels refresh, and each removed file is reported to MediaScanner. A file whose parent
     * directory is the primary dir is passed with index 0, one in the secondary dir with index 1,
     * and files anywhere else are not reported.
     */
    private void onVideosCleaned(ArrayList<VideoItem> arrayList) {
        showToast(getString(R.string.gallery_free_up_space, new Object[]{Formatter.formatFileSize(this, this.freedSize)}));
        this.adapter.notifyDataSetChanged();
        updateSelectionUi();
        for (int i = 0; i < arrayList.size(); i++) {
            File file = new File(arrayList.get(i).path);
            if (TextUtils.equals(file.getParent(), StoragePaths.getPrimaryDir(this))) {
                MediaScanner.getInstance().removeFile(this, 0, file.getName());
            } else if (TextUtils.equals(file.getParent(), StoragePaths.getSecondaryDir(this))) {
                MediaScanner.getInstance().removeFile(this, 1, file.getName());
            }
        }
        this.cleanedVideos.addAll(arrayList);
        this.selectableCount -= arrayList.size();
    }

    private void showToast(String msg) {
        // The drawable lookup and colour are passed to IconToast along with the message.
        Toast toast = IconToast.make(this, msg, ContextCompat.c(this, R.drawable.qc_ic_toast), getResources().getColor(R.color.colorAccent), 1, true, true);
        // Gravity 49 is TOP | CENTER_HORIZONTAL (48 + 1), so the toast sits centred near the top,
        // 46 dp down.
        toast.setGravity(49, 0, CaldeTorUtil.dpToPx(46.0f));
        toast.show();
    }

    /**
     * The non-scoped path. A progress dialog covers the screen while a background thread deletes
     * files, and the list is swapped back on the UI thread.
     */
    private void deleteSelectedFiles() {
        DialogUtils.showProgress(this, "", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoCleaningActivity.this.freedSize = 0;
                final ArrayList arrayList = new ArrayList();
                Iterator<VideoItem> it = VideoCleaningActivity.this.videos.iterator();
                while (it.hasNext()) {
                    VideoItem next = it.next();
                    // Only items whose File.delete returns true count as removed. Items that fail
                    // stay selected and remain in the rebuilt list.
                    if (!next.isHeader && next.isSelected && new File(next.path).delete()) {
                        VideoCleaningActivity.this.freedSize += next.size;
                        VideoCleaningActivity.this.selectableVideos.remove(next);
                        arrayList.add(next);
                    }
                }
                // The new list with headers is built off the main thread, and it is copied into
                // videos only inside runOnUiThread, where the adapter reads it.
                final ArrayList<VideoItem> rebuilt = new ArrayList<>();
                rebuilt.addAll(CaldeTorUtil.addHeaders(VideoCleaningActivity.this.selectableVideos));
                VideoCleaningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoCleaningActivity.this.videos.clear();
                        VideoCleaningActivity.this.videos.addAll(rebuilt);
                        DialogUtils.dismissProgress(VideoCleaningActivity.this);
                        VideoCleaningActivity.this.onVideosCleaned(arrayList);
                    }
                });
                VideoCleaningActivity.this.cleanedSize += VideoCleaningActivity.this.freedSize;
            }
        }).start();
    }

    /**
     * Counts selected items, skipping headers, since toggleSelectAll also sets the flag on header
     * rows.
     */
    private int countSelected() {
        int i = 0;
        for (int i2 = 0; i2 < this.videos.size(); i2++) {
            if (!this.videos.get(i2).isHeader && this.videos.get(i2).isSelected) {
                i++;
            }
        }
        return i;
    }

    /**
     * Sums the sizes of selected non-header items. This is the byte count shown on the delete
     * button.
     */
    private long selectedSize() {
        long j = 0;
        for (int i = 0; i < this.videos.size(); i++) {
            if (!this.videos.get(i).isHeader && this.videos.get(i).isSelected) {
                j += this.videos.get(i).size;
            }
        }
        return j;
    }

    /**
     * Selects everything if any selectable item is unselected, and clears everything otherwise.
     * For example, with 5 videos and 3 selected, all get selected. With 5 of 5 selected, all are
     * cleared.
     */
    private void toggleSelectAll() {
        boolean z = countSelected() < this.selectableCount;
        for (int i = 0; i < this.videos.size(); i++) {
            this.videos.get(i).isSelected = z;
        }
        this.adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    /**
     * The select-all icon shows checked once countSelected reaches selectableCount. That includes
     * the case of 0 selectable and 0 selected.
     */
    public void updateSelectionUi() {
        int countSelected = countSelected();
        if (countSelected < this.selectableCount) {
            this.selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qc_ic_all_unchecked, 0, 0, 0);
        } else {
            this.selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qc_ic_checked, 0, 0, 0);
        }
        this.totalSelectedView.setText(getString(R.string.selected, new Object[]{String.valueOf(countSelected)}));
        this.deleteView.setText(getString(R.string.button_delete) + " (" + Formatter.formatFileSize(this, selectedSize()) + ")");
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other request, or a cancelled delete request, goes to the
        // default handling.
        if (i != this.deleteRequestCode || i2 != -1) {
            super.onActivityResult(i, i2, intent);
            return;
        }
        // the system delete request was confirmed, so the selected files are gone
        this.freedSize = 0;
        ArrayList arrayList = new ArrayList();
        Iterator<VideoItem> it = this.videos.iterator();
        while (it.hasNext()) {
            VideoItem next = it.next();
            // Every selected item counts as removed here, with no file check, because the system
            // dialog did the deletion.
            if (!next.isHeader && next.isSelected) {
                this.freedSize += next.size;
                this.selectableVideos.remove(next);
                arrayList.add(next);
            }
        }
        this.cleanedSize += this.freedSize;
        this.videos.clear();
        // videos is refilled in place so the adapter keeps the same list. onVideosCleaned then
        // refreshes the grid.
        this.videos.addAll(CaldeTorUtil.addHeaders(this.selectableVideos));
        onVideosCleaned(arrayList);
    }

    @Override
    public void onBackPressed() {
        // A result is set only if the list size, headers included, changed since onCreate.
        // Otherwise the caller gets no result data.
        if (this.initialCount != this.videos.size()) {
            Intent intent = new Intent();
            intent.putExtra("canCleanVideoSize", this.selectableSize - this.cleanedSize);
            intent.putExtra("CleanVideoList", this.cleanedVideos);
            setResult(-1, intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qc_close) {
            onBackPressed();
        } else if (view.getId() == R.id.tv_select_all) {
            toggleSelectAll();
        } else if (view.getId() == R.id.qc_delete_files) {
            // On scoped storage, each selected item's MediaStore id becomes a content URI, and the
            // system asks the user to confirm. The outcome arrives in onActivityResult with
            // deleteRequestCode.
            if (ScopedStorageUtil.isScopedStorage()) {
                try {
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    for (int i = 0; i < this.videos.size(); i++) {
                        if (!this.videos.get(i).isHeader && this.videos.get(i).isSelected) {
                            arrayList.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.videos.get(i).id));
                        }
                    }
                    startIntentSenderForResult(MediaStore.createDeleteRequest(getContentResolver(), arrayList).getIntentSender(), this.deleteRequestCode, null, 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without scoped storage, a dialog with cancel and delete buttons is shown. Only
                // the delete button starts deleteSelectedFiles.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.b((CharSequence) getString(R.string.delete_confirm));
                builder.a((CharSequence) getString(R.string.button_cancel), (DialogInterface.OnClickListener) null);
                builder.b((CharSequence) getString(R.string.button_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VideoCleaningActivity.this.deleteSelectedFiles();
                    }
                });
                AlertDialog create = builder.a();
                create.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_video_cleaning);
        // A missing videoFiles extra becomes an empty list, which shows the empty layout and hides
        // the delete and select-all controls.
        this.videos = getIntent().getParcelableArrayListExtra("videoFiles");
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.initialCount = this.videos.size();
        this.recyclerView = (RecyclerView) findViewById(R.id.media_grid);
        this.deleteView = (TextView) findViewById(R.id.qc_delete_files);
        this.deleteView.setOnClickListener(this);
        findViewById(R.id.qc_close).setOnClickListener(this);
        this.totalSelectedView = (TextView) findViewById(R.id.tv_total_selected);
        this.selectAllView = (TextView) findViewById(R.id.tv_select_all);
        this.selectAllView.setOnClickListener(this);
        if (this.videos.isEmpty()) {
            // Visibility 8 is View.GONE and 0 is View.VISIBLE.
            this.recyclerView.setVisibility(8);
            findViewById(R.id.empty_layout).setVisibility(0);
            this.deleteView.setVisibility(8);
            this.selectAllView.setVisibility(8);
        } else {
            this.recyclerView.setVisibility(0);
            findViewById(R.id.empty_layout).setVisibility(8);
            this.deleteView.setVisibility(0);
            this.selectAllView.setVisibility(0);
        }
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 3);
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(CaldeTorUtil.dpToPx(3.0f)));
        // header rows span the whole row of three columns
        myGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A header takes all 3 spans, so it fills its own row, while each video takes 1 of
                // the 3 columns.
                return ((VideoItem) VideoCleaningActivity.this.videos.get(i)).isHeader ? 3 : 1;
            }
        });
        this.recyclerView.setLayoutManager(myGridLayoutManager);
        this.adapter = new CaldeTorAdapter(this, this.videos);
        this.recyclerView.setAdapter(this.adapter);
        // Builds the selectable list, count and total size from the non-header items. These back
        // the select-all logic and the size returned on back.
        for (int i = 0; i < this.videos.size(); i++) {
            if (!this.videos.get(i).isHeader) {
                this.selectableVideos.add(this.videos.get(i));
                this.selectableCount++;
                this.selectableSize += this.videos.get(i).size;
            }
        }
        updateSelectionUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pendingRefresh flag, set elsewhere, triggers an ad here and is then cleared on every
        // resume, so it acts once.
        if (VideoPlayerActivity.pendingRefresh) {
            AdManager3.getInstance().showAd((Activity) this, (AdCallback) null);
        }
        VideoPlayerActivity.pendingRefresh = false;
    }
}
