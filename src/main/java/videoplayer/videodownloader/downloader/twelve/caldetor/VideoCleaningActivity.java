/*
 * Screen that shows a date-grouped grid of videos passed in by intent, lets the user select some
 * and delete them, and reports the outcome to the caller on back. onCreate fills items with
 * headers and videos, then derives keptItems, selectableCount and totalSize from the non-header
 * entries. Deletion takes one of two paths: on scoped storage a MediaStore delete request is sent
 * and onActivityResult accounts for the selection; otherwise a confirm dialog runs
 * deleteSelectedFiles on a worker thread. Both paths rebuild items from keptItems and end in
 * onItemsDeleted, which updates the UI, the record store and the deleted list.
 */
package videoplayer.videodownloader.downloader.twelve.caldetor;

import app.ids.CipherStrings;

import app.caldetor.CaldeTorAdapter;
import app.caldetor.VideoDateUtils;
import app.caldetor.GridSpacingDecoration;
import app.caldetor.VideoItem;

import app.db.RecordStore;
import app.download.util.ProgressDialogHelper;
import app.download.util.StoragePermissionHelper;
import app.download.util.StorageDirs;
import app.ads.AppOpenAdManager2;
import systembars.SystemBarsHelper;
import windowflags.WindowFlagHelper;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import videoplayer.videodownloader.downloader.R;
import videoplayer.videodownloader.downloader.old.activity.StoragePermissionActivity;
import videoplayer.videodownloader.downloader.twelve.activity.VideoPlayerActivity;

// 视频清理页面
public class VideoCleaningActivity extends StoragePermissionActivity implements View.OnClickListener {
    /**
     * Result extra key for a long value; onBackPressed puts totalSize minus freedTotal under it.
     */
    public static final String EXTRA_FREED_SIZE = CipherStrings.decrypt("","");
    /**
     * Result extra key for the list of every item deleted while this screen was open.
     */
    public static final String EXTRA_DELETED_ITEMS = CipherStrings.decrypt("","");

    /**
     * Holds the same objects as items, so an item can be removed by reference, and it is the
     * source each time items is regrouped.
     */
    final ArrayList<VideoItem> keptItems = new ArrayList<>(); // 保留的视频项
    /**
     * Grows with every deletion round and is sent back by onBackPressed.
     */
    final ArrayList<VideoItem> deletedItems = new ArrayList<>(); // 已删除的视频项

    private CaldeTorAdapter adapter;
    private RecyclerView recyclerView;

    private TextView selectedCountView, selectAllView, deleteButton;
    /**
     * Counts non-header items; it is compared with countSelected to set the select-all state and
     * is lowered after each deletion round.
     */
    private int selectableCount = 0; // 可选择的视频数量
    /**
     * The adapter's list of headers and videos; after deletions it is cleared and refilled in
     * place rather than replaced.
     */
    private ArrayList<VideoItem> items;
    /**
     * Size of items at creation, headers included; onBackPressed sets a result only when the
     * current size differs from it.
     */
    private int originalCount;
    private long totalSize = 0; // 总大小
    private long freedTotal = 0; // 已释放的总大小
    /**
     * Set by whichever deletion path ran last, then read by onItemsDeleted for the toast.
     */
    private long freedSize = 0; // 当前释放的大小

    // 删除选中的文件
    private void deleteSelectedFiles() {
        // 显示进度对话框
        ProgressDialogHelper.updateOrShowDialog(this, "", false);

        // Files are deleted off the main thread; only the list rebuild and UI refresh are posted
        // back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                freedSize = 0;
                ArrayList<VideoItem> thisOnceDeleteFiles = new ArrayList<>();
                // 删除文件
                for (int i = 0; i < items.size(); i++) {
                    VideoItem item = items.get(i);
                    if (!item.isHeader && item.selected) {
                        File f = new File(item.url);
                        // Only a successful delete is counted; if a delete fails, the item stays
                        // in keptItems with its selected flag, so it remains in the rebuilt list.
                        if (f.delete()) {
                            freedSize += item.sizeBytes;
                            keptItems.remove(item); // 从保留列表中移除
                            thisOnceDeleteFiles.add(item);
                        }
                    }
                }
                // 刷新列表
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 先清空再添加
                        items.clear();
                        // items is rebuilt from keptItems through VideoDateUtils.groupByDate
                        // instead of having entries removed one by one.
                        items.addAll(VideoDateUtils.groupByDate(keptItems));

                        ProgressDialogHelper.dismissDialogSafely(VideoCleaningActivity.this);
                        // 显示释放空间的提示
                        onItemsDeleted(thisOnceDeleteFiles);
                    }
                });
                freedTotal += freedSize;
            }
        }).start();
    }

    // 文件被删除或已不存在之后：更新视图，删除其数据库记录，更新目标对象
    // 该方法被：deleteSelectedFiles、onActivityResult 方法调用
    private void onItemsDeleted(ArrayList<VideoItem> deletedItems) {
        // freedSize holds only the current round's bytes, so the toast shows what this deletion
        // freed, not freedTotal.
        String msg = getString(R.string.toast_freed_size, Formatter.formatFileSize(this, freedSize));
        showToast(msg);
        adapter.notifyDataSetChanged();
        updateSelectionUi();

        // 更新数据库，更新目标对象
        for (int j = 0; j < deletedItems.size(); j++) {
            VideoItem temp = deletedItems.get(j);
            File f = new File(temp.url);

            // Record cleanup depends on the file's parent folder: the first storage subfolder
            // passes 0, the second passes 1, and files in any other folder keep their records.
            if (TextUtils.equals(f.getParent(), StorageDirs.getFirstSubDir(this))) {
                RecordStore.getInstance().deleteMatching(this, 0, f.getName());
            } else if (TextUtils.equals(f.getParent(), StorageDirs.getSecondSubDir(this))) {
                RecordStore.getInstance().deleteMatching(this, 1, f.getName());
            }
        }
        this.deletedItems.addAll(deletedItems); // 将删除的文件添加到已删除列表
        // This keeps selectableCount equal to the videos left; for example, 10 videos with 3
        // deleted leaves 7, so select-all still compares against the right total.
        this.selectableCount -= deletedItems.size(); // 更新可选择的视频数量
    }

    // 统计选中文件个数
    private int countSelected() {
        // Headers are skipped even when toggleSelectAll has set their selected flag.
        int c = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader && items.get(i).selected) {
                c++;
            }
        }
        return c;
    }

    // 统计选中文件大小
    private long selectedSize() {
        // The sum of sizeBytes over selected non-header items, shown on the delete button.
        long bytes = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader && items.get(i).selected) {
                bytes += items.get(i).sizeBytes;
            }
        }
        return bytes;
    }

    private void showToast(String text) {
        // The returned Toast is then anchored at the top center, 46 dp below the edge.
        Toast tst = y9.d_2.q(
                this,
                text,
                ContextCompat.getDrawable(this, R.drawable.icon_ok_circle),
                getResources().getColor(R.color.colorPurple),
                Toast.LENGTH_LONG,
                true,
                true
        );
        tst.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, VideoDateUtils.dpToPx(46.0F));
        tst.show();
    }

    private void toggleSelectAll() {
        int selected = countSelected();
        // Selects all unless everything is already selected: with 5 selectable and 3 selected, all
        // become selected; with 5 of 5, all are cleared. Headers get the flag too, but the counts
        // ignore them.
        boolean selectAll = selected < selectableCount;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = selectAll;
        }
        adapter.notifyDataSetChanged();
        updateSelectionUi();
    }

    public void updateSelectionUi() {
        int selected = countSelected();
        // The checkbox shows checked only when no selectable item is left unselected; with zero
        // selectable and zero selected, it also shows checked.
        if (selected < selectableCount) {
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_all_checkbox, 0, 0, 0);
        } else {
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_all_checkbox_select, 0, 0, 0);
        }
        selectedCountView.setText(getString(R.string.dleted_hint_text, String.valueOf(selected)));
        deleteButton.setText(getString(R.string.delete)+CipherStrings.decrypt("","")+Formatter.formatFileSize(this, selectedSize())+CipherStrings.decrypt("",""));
    }

    /**
     * Links the MediaStore delete request sent in onClick to the matching branch of
     * onActivityResult.
     */
    private final int deleteRequestCode = 10623; // 删除文件的请求码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a delete request the user cancelled, goes to the parent
        // class.
        if (requestCode == deleteRequestCode && resultCode == RESULT_OK) {
            // 秋后算账，更新UI
            freedSize = 0;
            ArrayList<VideoItem> thisOnceDeleteFiles = new ArrayList<>();
            // The system has already removed the files, so every item still selected counts as
            // deleted; this depends on the selection staying the same while the system dialog was
            // open.
            for (VideoItem item : items) {
                if (!item.isHeader && item.selected) {
                    freedSize += item.sizeBytes;
                    keptItems.remove(item); // 从保留列表中移除
                    thisOnceDeleteFiles.add(item);
                }
            }
            freedTotal += freedSize;
            // 先清空再添加
            items.clear();
            items.addAll(VideoDateUtils.groupByDate(keptItems));
            // 显示释放空间的提示
            onItemsDeleted(thisOnceDeleteFiles);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 点击返回
    @Override
    public void onBackPressed() {
        // Only a changed list size sets an OK result; going back with nothing deleted gives the
        // caller no result data.
        if (originalCount != items.size()) {
            Intent data = new Intent();
            // Sends the size still kept: with 500 MB in total and 120 MB freed, 380 MB is sent.
            data.putExtra(EXTRA_FREED_SIZE, totalSize-freedTotal);
            data.putExtra(EXTRA_DELETED_ITEMS, deletedItems);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.select_all_btn) {
            toggleSelectAll();
        } else if (v.getId() == R.id.delete_button) { // 删除按钮的点击事件
            // On scoped storage, MediaStore is asked to delete the selected videos; the system
            // shows its own confirmation, and the outcome returns through onActivityResult.
            if (StoragePermissionHelper.isScopedStorage()) {
                try {
                    ArrayList<Uri> deletedVideoUris  = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (!items.get(i).isHeader && items.get(i).selected) {
                            // MediaStore的文件id
                            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, items.get(i).lastModified);
                            deletedVideoUris.add(contentUri);
                        }
                    }
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), deletedVideoUris);
                    IntentSender deleteVideoRequest = pendingIntent.getIntentSender();
                    startIntentSenderForResult(deleteVideoRequest, deleteRequestCode, null, 0, 0, 0);
                } catch (Exception ex) {
                    // A failure while building or sending the request is only logged; nothing is
                    // deleted and the UI stays as it was.
                    ex.printStackTrace();
                }
            } else {
                // Without scoped storage, a confirm dialog comes first and the files are removed
                // directly by path.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.confirm_to_delete))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface iface, int w) {
                                deleteSelectedFiles();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarsHelper.apply(this);
        WindowFlagHelper.apply(this);
        setContentView(R.layout.activity_video_cleaning);
        edgeToEdge(findViewById(R.id.caldeTor));
        // The intent list becomes the adapter's list; a missing extra gives an empty list, which
        // shows the empty-state view.
        items = getIntent().getParcelableArrayListExtra(CipherStrings.decrypt("",""));
        if (items == null) {
            items = new ArrayList<>();
        }
        originalCount = items.size();

        recyclerView = findViewById(R.id.recyclerView);
        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        selectedCountView = findViewById(R.id.dleted_hint_text);
        selectAllView = findViewById(R.id.select_all_btn);
        selectAllView.setOnClickListener(this);

        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.empty).setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.VISIBLE);
        }

        // Three columns; the span lookup gives each header all 3 spans, so it fills a row, while
        // each video takes one cell.
        MyGridLayoutManager mgLayoutManager = new MyGridLayoutManager(this, 3);
        recyclerView.addItemDecoration(new GridSpacingDecoration(VideoDateUtils.dpToPx(3.0F)));
        mgLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return items.get(i).isHeader ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(mgLayoutManager);

        adapter = new CaldeTorAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // keptItems, selectableCount and totalSize are all derived here from non-header items;
        // updateSelectionUi needs selectableCount, so it runs after this loop.
        for (int i=0; i<items.size(); i++) {
            if (!items.get(i).isHeader) {
                keptItems.add(items.get(i)); // 将非头视频项添加到保留列表
                selectableCount++;
                totalSize += items.get(i).sizeBytes;
            }
        }
        updateSelectionUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is checked only when the player screen set activityFinished; the flag is cleared
        // right after, so one finish leads to at most one check.
        if (VideoPlayerActivity.activityFinished) {
            AppOpenAdManager2.INSTANCE.showIfNeeded(this);
        }
        VideoPlayerActivity.activityFinished = false;
    }
}
