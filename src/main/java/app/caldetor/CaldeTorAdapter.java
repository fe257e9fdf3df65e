/*
 * Binds a flat list of VideoItem rows, where a header row marks the start of each date group, to a
 * RecyclerView that shows group titles and selectable video thumbnails. Headers and videos share
 * one list, so group membership is found by scanning forward from a header while dateGroup stays
 * the same. Selection lives in each item's selected flag. Every change calls notifyDataSetChanged
 * and then the activity's updateSelectionUi, so header labels and the activity stay in step. The
 * list is held by reference, not copied.
 */
package app.caldetor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.download.util.FileHelper;
import app.model3.ResourceRecord;
import app.util2.RemoteConfig;
import app.util2.VideoThumbnailDecoder;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import videoplayer.videodownloader.downloader.twelve.caldetor.MySquareImageView;
import videoplayer.videodownloader.downloader.twelve.caldetor.VideoCleaningActivity;

public class CaldeTorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder: header rows use 0 and video rows use 1.
     */
    public static int TYPE_HEADER = 0;
    public static int TYPE_ITEM = 1;
    private VideoCleaningActivity activity;

    /**
     * Shared with the caller and mutated in place through the selected flags, so the caller's list
     * sees every selection change.
     */
    private ArrayList<VideoItem> items;

    /**
     * Holds a header row's group title and the select-all or deselect-all action text.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView actionView;
        TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(ViewIds.headerTitle);
            this.actionView = view.findViewById(ViewIds.headerSelectAll);
        }
    }

    /**
     * Holds one video tile: the thumbnail, the file size text, a tappable check area and two
     * icons, of which exactly one is shown for the selected state.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        View checkArea;
        ImageView checkedIcon;
        View container;
        MySquareImageView thumbView;
        TextView sizeView;
        ImageView uncheckedIcon;

        public VideoViewHolder(View view) {
            super(view);
            this.container = view.findViewById(ViewIds.itemContainer);
            this.thumbView = view.findViewById(ViewIds.itemThumbnail);
            this.checkArea = view.findViewById(ViewIds.itemCheckArea);
            this.uncheckedIcon = view.findViewById(ViewIds.itemUncheckedIcon);
            this.checkedIcon = view.findViewById(ViewIds.itemCheckedIcon);
            this.sizeView = view.findViewById(ViewIds.itemSize);
        }
    }

    /**
     * Starting at position+1, walks rows while their dateGroup equals the header's and returns
     * false at the first unselected one. The walk stops at a row of another group or at the list
     * end. A header with an empty group returns false, and a header with no following rows returns
     * true. Example: header Today at 0, rows 1 and 3 selected, row 2 not, row 4 from Yesterday;
     * the loop reaches row 2 and returns false.
     */
    private boolean isGroupChecked(int position) {
        String str = this.items.get(position).dateGroup;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int i = position + 1;
        while (i < this.items.size() && !TextUtils.isEmpty(this.items.get(i).dateGroup) && this.items.get(i).dateGroup.equals(str)) {
            if (!this.items.get(i).selected) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Read by GridSpacingDecoration to pick per-column offsets. VideoDateUtils.groupByDate assigns
     * the value for video rows, and header rows keep the default 0.
     */
    public int getColumnIndex(int i) {
        return this.items.get(i).columnIndex;
    }

    /**
     * Flips the header's selected flag and copies the new value to every following row of the same
     * group, using the same forward walk as isGroupChecked. Because onBindViewHolder first syncs
     * the header flag to isGroupChecked, a tap on a partly selected group (header false) selects
     * all of it, and a tap on a fully selected group clears all of it.
     */
    private void toggleGroup(int position) {
        String str = this.items.get(position).dateGroup;
        if (TextUtils.isEmpty(str)) {
            return;
        }
        boolean z = !this.items.get(position).selected;
        this.items.get(position).selected = z;
        for (int i = position + 1; i < this.items.size() && !TextUtils.isEmpty(this.items.get(i).dateGroup) && this.items.get(i).dateGroup.equals(str); i++) {
            this.items.get(i).selected = z;
        }
        // A full refresh rebinds the header, so its label flips between select all and deselect
        // all.
        notifyDataSetChanged();
        this.activity.updateSelectionUi();
    }

    public CaldeTorAdapter(VideoCleaningActivity videoCleaningActivity, ArrayList<VideoItem> arrayList) {
        this.activity = videoCleaningActivity;
        this.items = arrayList;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The row type comes from the data, not the position, so header rows can sit anywhere in the
     * list.
     */
    public int getItemViewType(int position) {
        return this.items.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(this.activity).inflate(LayoutIds.itemCaldeTorHeader, viewGroup, false));
        }
        return new VideoViewHolder(LayoutInflater.from(this.activity).inflate(LayoutIds.itemCaldeTorVideo, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // For a header row, its own selected flag is rewritten here from the group's real state,
        // so item taps that changed the group are reflected before toggleGroup next reads the
        // flag.
        if (holder.getItemViewType() == TYPE_HEADER && (holder instanceof HeaderViewHolder)) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleView.setText(this.items.get(position).dateGroup);
            if (isGroupChecked(position)) {
                headerViewHolder.actionView.setText(this.activity.getString(ResourceIds.deselectAll));
                this.items.get(position).selected = true;
            } else {
                headerViewHolder.actionView.setText(this.activity.getString(ResourceIds.selectAll));
                this.items.get(position).selected = false;
            }
            // The click handler captures the bound position, which toggleGroup uses as the header
            // index.
            headerViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    CaldeTorAdapter.this.toggleGroup(position);
                }
            });
            return;
        }
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Clips the tile content to the container's outline, so the thumbnail follows the
            // background's shape.
            videoViewHolder.container.setClipToOutline(true);
            // On devices flagged by RemoteConfig, the thumbnail is decoded as a bitmap with both
            // Glide caches off. The VideoThumbnailDecoder built from lastModified is passed as the
            // request signature, the key Glide uses to tell loads of the same url apart. Other
            // devices use Glide's default load and caching.
            if (RemoteConfig.isAndroid11QuirkDevice(this.activity)) {
                Glide.with(this.activity).asBitmap().load(this.items.get(position).url).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).signature(new VideoThumbnailDecoder(this.activity, this.items.get(position).lastModified)).into(videoViewHolder.thumbView);
            } else {
                Glide.with(this.activity).load(this.items.get(position).url).centerCrop().into(videoViewHolder.thumbView);
            }
            // Tapping the thumbnail opens the file through FileHelper.openTaskFile with a
            // ResourceRecord that carries the item's url. Any exception is only printed, so a
            // failed open leaves the list unchanged.
            videoViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    try {
                        ResourceRecord videoItem = new ResourceRecord();
                        videoItem.setErrorCode(30);
                        videoItem.withCachedText(items.get(position).url);
                        videoItem.setTitle(CipherStrings.decrypt("", ""));
                        FileHelper.openTaskFile(activity, videoItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Exactly one of the two icons is visible, chosen by the row's selected flag.
            if (this.items.get(position).selected) {
                videoViewHolder.checkedIcon.setVisibility(View.VISIBLE);
                videoViewHolder.uncheckedIcon.setVisibility(View.GONE);
            } else {
                videoViewHolder.checkedIcon.setVisibility(View.GONE);
                videoViewHolder.uncheckedIcon.setVisibility(View.VISIBLE);
            }
            // Toggles only this row. The full refresh then lets the group's header recompute its
            // label through isGroupChecked.
            videoViewHolder.checkArea.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    items.get(position).selected = !items.get(position).selected;
                    CaldeTorAdapter.this.notifyDataSetChanged();
                    CaldeTorAdapter.this.activity.updateSelectionUi();
                }
            });
            // formatFileSize renders sizeBytes as short, locale-aware text scaled to a unit such
            // as kB or MB.
            videoViewHolder.sizeView.setText(Formatter.formatFileSize(this.activity, this.items.get(position).sizeBytes));
        }
    }
}
