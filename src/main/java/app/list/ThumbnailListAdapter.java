/*
 * Shows bookmarks as rows with a title, a thumbnail and a menu button. Items are replaced as a
 * whole through setItems, which copies them into the adapter's own list and redraws; removeItem
 * builds the shorter list and goes through the same path. Thumbnails come from a file in the app
 * cache directory derived from the URL host, with a fixed drawable used as the placeholder and as
 * the image when there is no host. Menu taps reach the activity only if it implements
 * OnItemMenuClickListener.
 */
package app.list;

import app.ids.CipherStrings;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import imaging.ImageLoader;

import app.bookmark.Bookmark;

public class ThumbnailListAdapter extends BaseAdapter {

    private Activity activity;
    private String cacheDir;
    private List<Bookmark> items = new ArrayList();

    public interface OnItemMenuClickListener {
        void onItemMenuClick(View anchor, Bookmark item);
    }

    public ThumbnailListAdapter(Activity activity) {
        this.activity = activity;
        // The cache path is read once here and reused for every thumbnail file.
        this.cacheDir = activity.getCacheDir().getAbsolutePath();
    }

    public void removeItem(Bookmark item) {
        // A copy is needed because setItems clears items before adding, so passing items itself
        // would leave it empty; remove drops only the first equal entry.
        List newItems = new ArrayList(items);
        newItems.remove(item);
        setItems(newItems);
    }

    public Bookmark getItem(int position) {
        return (Bookmark) items.get(position);
    }

    public void setItems(List<Bookmark> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(activity).inflate(LayoutIds.b1, null);
            holder = new ViewHolder();
            holder.thumbnail = view.findViewById(ViewIds.Z1);
            holder.titleText = view.findViewById(ViewIds.n9);
            holder.menuButton = view.findViewById(ViewIds.s3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Bookmark item = items.get(position);
        holder.titleText.setText(item.getTitle());
        Uri url = Uri.parse(item.getUrl());
        // A URL without a host, such as a bare relative path, falls back to the fixed drawable.
        if (url == null || url.getHost() == null) {
            ImageLoader.with(activity).loadResource(DrawableIds.I1).into(holder.thumbnail);
        } else {
            // Cached icon file named after the host's hash
            ImageLoader.with(activity).loadFile((cacheDir + CipherStrings.decrypt("", "")) + url.getHost().hashCode() + CipherStrings.decrypt("", "")).placeholder(DrawableIds.I1).into(holder.thumbnail);
        }
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps are dropped when the activity doesn't implement the listener.
                if (activity instanceof OnItemMenuClickListener) {
                    ((OnItemMenuClickListener) activity).onItemMenuClick(v, item);
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView thumbnail;
        View menuButton;
        TextView titleText;

    }
}
