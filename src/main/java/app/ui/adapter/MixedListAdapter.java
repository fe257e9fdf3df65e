/*
 * Shows VideoFolder rows and VideoItem rows together in one RecyclerView. getItemViewType returns
 * 1 for a VideoFolder and 0 otherwise, and onCreateViewHolder inflates the folder or video layout
 * to match. bindItemPartial then fills whichever kind sits at the position, but only when no
 * payloads are given. Folder rows show the folder's name, item count and an arrow rotated by
 * selection state. Video rows show a thumbnail, title, duration and size, and offer a bottom-sheet
 * menu built around one dialog kept in a field. Any object that is not a VideoFolder is cast to
 * VideoItem when bound.
 */
package app.ui.adapter;

import app.db.ErrorReporter;
import app.db.MediaFileUtils;
import app.home.HomeActivity;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.util2.RemoteConfig;
import app.util2.VideoThumbnailDecoder;

import videolist.VideoFolder;
import videolist.VideoItem;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;

public class MixedListAdapter<T> extends BaseListAdapter<T> {
    private Context context;

    private BottomSheetDialog bottomSheetDialog;


    public MixedListAdapter(HomeActivity homeE) {
        // The context is taken from the activity once and used for every Glide load, dialog,
        // report and size format.
        this.context = homeE.getContext();
    }

    private void handleMenuClick(VideoItem item, View view) {

        // The id checks are not chained with else, and the sheet is dismissed after them whichever
        // entry was tapped.
        if (view.getId() == ViewIds.menuShare) {

            MediaFileUtils.shareFile(context, new File(item.path), CipherStrings.decrypt("", ""));
            ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        }
        if (view.getId() == ViewIds.menuRename) {
            MediaFileUtils.showRenameDialog(context, item);
            ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        if (view.getId() == ViewIds.menuInfo) {
            MediaFileUtils.showMediaInfo(context,item);
            ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        }
        if (view.getId() == ViewIds.menuDelete) {
            MediaFileUtils.confirmDelete(context,item);
            ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

        }
        // The field is set here, because this method only runs from listeners attached in
        // showBottomSheet after the dialog is assigned.
        bottomSheetDialog.dismiss();
    }

    private void showBottomSheet(VideoItem item) {
        try {
            // Closes a sheet still on screen before building a new one. An exception from cancel
            // is printed, and the field is replaced anyway.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bottomSheetDialog = new BottomSheetDialog(context);


        View view = View.inflate(context, LayoutIds.menuSheet, null);
        // One listener serves all four entries and captures the item the sheet was opened for.
        View.OnClickListener listener = v -> handleMenuClick(item, v);
        view.findViewById(ViewIds.menuShare).setOnClickListener(listener);
        view.findViewById(ViewIds.menuRename).setOnClickListener(listener);
        view.findViewById(ViewIds.menuInfo).setOnClickListener(listener);
        view.findViewById(ViewIds.menuDelete).setOnClickListener(listener);

        ((TextView) view.findViewById(ViewIds.sheetTitle)).setText(item.getName());
        bottomSheetDialog.setContentView(view);


        BottomSheetBehavior mBehavior;

        // After setContentView, the parent of the inflated view is the dialog's sheet container,
        // which owns the BottomSheetBehavior.
        View mParentView = (View) view.getParent();
        mBehavior = BottomSheetBehavior.from(mParentView);

        // Measure the content so its height can be used as the peek height
        view.measure(0, 0);

        // The peek height is the content's unconstrained measured height, and the sheet starts
        // expanded.
        mBehavior.setPeekHeight(view.getMeasuredHeight());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mParentView.getLayoutParams();
        // Sets the sheet container's gravity to top and horizontally centered.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mParentView.setLayoutParams(params);

        bottomSheetDialog.show();

    }

    @Override
    protected void bindItem(CachedViewHolder holder, int position) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindItemPartial(CachedViewHolder holder, int position, List<Object> payloads) {
        // The instanceof test here must agree with getItemViewType, so that folder data lands in a
        // view inflated from the folder layout.
        T obj = getImageView(position);
        if (obj instanceof VideoFolder) {
            VideoFolder videoFolder = (VideoFolder) obj;
            // A payload bind returns early and leaves the folder row as it was last bound.
            if (payloads == null || payloads.isEmpty()) {
                // Full bind when there are no payloads
            } else {
                // Payload updates are ignored
                return;
            }
            // The name shown is the last segment of folderPath, for example "Movies" for
            // "/sdcard/Movies", and the count is the size of the folder's item list.
            holder.getTextView(ViewIds.folderName).setText(new File(videoFolder.folderPath).getName());
            holder.getTextView(ViewIds.folderCount).setText(String.valueOf(videoFolder.items.size()));
            // The collapsed angle flips sign for right-to-left layouts (90 instead of -90), and a
            // selected folder's arrow is reset to 0.
            int degree;
            if (MediaFileUtils.isRtl()) {
                degree = 90;
            } else {
                degree = -90;
            }
            holder.findView(ViewIds.folderArrow).setRotation(videoFolder.selected ? 0 : degree);
        } else {
            // Any object that is not a VideoFolder is bound as a VideoItem.
            VideoItem item = (VideoItem) obj;
            if (payloads == null || payloads.isEmpty()) {
                // Full bind when there are no payloads
            } else {
                // Payload updates are ignored
                return;
            }
            // Clipping the frame to its outline keeps the thumbnail inside the frame's background
            // shape.
            holder.findView(ViewIds.thumbnailFrame).setClipToOutline(true);
            // On devices flagged by RemoteConfig, the thumbnail is decoded with both caches off
            // and keyed by a VideoThumbnailDecoder built from details.thumbnailKey. Other devices
            // use a plain load with a transparent placeholder.
            if (RemoteConfig.isAndroid11QuirkDevice(context)) {
                Glide.with(context).asBitmap().load(item.path).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new VideoThumbnailDecoder(context, item.details.thumbnailKey)).into(holder.getImageView(ViewIds.thumbnail));
            } else {
                Glide.with(context).load(item.path).placeholder(android.R.color.transparent).into(holder.getImageView(ViewIds.thumbnail));
            }
            holder.getTextView(ViewIds.title).setText(item.title);
            // The duration comes from item.details, and the size from the file on disk at bind
            // time, which is 0 for a missing file.
            holder.getTextView(ViewIds.duration).setText(MediaFileUtils.formatDuration(item.details.duration));
            holder.getTextView(ViewIds.size).setText(Formatter.formatFileSize(context, new File(item.path).length()));

            // Replaced on each full bind so a recycled row opens the sheet for its current item.
            holder.getImageView(ViewIds.more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBottomSheet(item);
                    ErrorReporter.reportMessage(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));

                }
            });

        }

    }

    @Override
    public int getItemViewType(int position) {
        T obj = getImageView(position);
        if (obj instanceof VideoFolder) {
            // 1 selects the folder layout in onCreateViewHolder. Any other object gives 0,
            // including null from an out-of-range position.
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public CachedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 1 gets the folder layout; every other value gets the video row layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemFolder, parent, false);
            return new CachedViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemVideo, parent, false);
        return new CachedViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Passes the tap to the base class, which reports the tagged position to the item click
        // listener.
        super.onClick(v);
    }
}
