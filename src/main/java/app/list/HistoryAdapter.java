/*
 * Shows history bookmarks in a ListView; each row has a today-or-earlier date header, a title, a
 * site icon and a menu button. setItems replaces the content and refreshes the view, and remove
 * and clear both trigger a refresh. getView reuses rows through a holder stored in the view tag.
 * It shows the header only where a row's date group differs from the row above. It loads the icon
 * from a cache path keyed by the URL host. Menu taps go to the hosting activity when it implements
 * OnItemMenuClickListener.
 */
package app.list;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.Bookmark;
import app.image.ImageLoader;

public class HistoryAdapter extends BaseAdapter {

    private List<Bookmark> items = new ArrayList<>();
    private Activity activity;
    /**
     * This is overwritten on each getView call from the previous item, so header visibility does
     * not depend on the order in which rows are drawn.
     */
    private String lastHeader;
    /**
     * The cache directory is read once in the constructor; each per-host icon path is built under
     * it.
     */
    private String cacheDir;

    public HistoryAdapter(Activity activity) {
        this.activity = activity;
        cacheDir = activity.getCacheDir().getAbsolutePath();
    }

    public void clear() {
        // Skips the refresh when the list is already empty.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void remove(Bookmark item) {
        items.remove(item);

        List<Bookmark> newItems = new ArrayList<>(items);
        newItems.remove(item);
        setItems(newItems);
    }

    @Override
    public Bookmark getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to historyItems do not
     * reach the adapter until this is called again.
     */
    public void setItems(List<Bookmark> historyItems) {
        items.clear();
        items.addAll(historyItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not stay with a bookmark across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        // A recycled view without a holder tag is handled like no view at all and is inflated
        // again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(LayoutIds.item_history, null);
            holder = new ItemViewHolder();
            holder.dateHeader = convertView.findViewById(ViewIds.history_date_header);
            holder.thumbnail = convertView.findViewById(ViewIds.history_thumbnail);
            holder.title = convertView.findViewById(ViewIds.history_title);
            holder.moreButton = convertView.findViewById(ViewIds.history_more);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }


        final Bookmark bookmark = items.get(position);

        // There are only two groups: DateUtils.isToday decides today, and anything else is
        // earlier.
        String dateTime = activity.getString(DateUtils.isToday(bookmark.getTime()) ?
                ResourceIds.today
                : ResourceIds.earlier);

        // The header is only shown when the date group changes from the previous row
        lastHeader = position == 0 ? null : activity.getString(DateUtils.isToday(items.get(position - 1).getTime()) ?
                ResourceIds.today
                : ResourceIds.earlier);
        // Example with dates today, today, yesterday: row 0 compares against null and shows
        // "today", row 1 matches and hides its header, and row 2 shows "earlier".
        if (!dateTime.equals(lastHeader)) {
            holder.dateHeader.setVisibility(View.VISIBLE);
            holder.dateHeader.setText(dateTime);
            lastHeader = dateTime;
        } else {
            holder.dateHeader.setVisibility(View.GONE);
        }

        holder.title.setText(bookmark.getTitle());

        Uri uri = Uri.parse(bookmark.getUrl());
        // A URL with no host gets only the default icon.
        if (uri != null && uri.getHost() != null) {
            // The key is the host string's hashCode, so every URL on the same host shares one
            // cached icon file.
            String cacheUri = cacheDir + CipherStrings.decrypt("", "") + uri.getHost().hashCode() + CipherStrings.decrypt("", "");
            ImageLoader.with(activity).load(cacheUri).placeholder(DrawableIds.default_site_icon).into(holder.thumbnail);
        } else {
            ImageLoader.with(activity).load(DrawableIds.default_site_icon).into(holder.thumbnail);
        }


        // A new listener is set on each bind so that a recycled row's button reports the bookmark
        // it now shows.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof OnItemMenuClickListener)
                    ((OnItemMenuClickListener) activity).onItemMenuClick(v, bookmark);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's subviews so findViewById runs only when a row is inflated.
     */
    private class ItemViewHolder {
        TextView dateHeader, title;
        ImageView thumbnail;
        View moreButton;
    }

    public interface OnItemMenuClickListener {
        void onItemMenuClick(View menu, Bookmark bookmark);
    }
}
