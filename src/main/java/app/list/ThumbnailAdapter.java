/*
 * Shows a list of AdConfig entries, each row holding a title and an image that Glide loads from
 * the entry's image URL, with rows reused through a ViewHolder kept as the view's tag.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.model.AdConfig;
import com.bumptech.glide.Glide;

public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AdConfig> items;

    public ThumbnailAdapter(Context context, ArrayList<AdConfig> videoThumbnails) {
        this.context = context;
        this.items = videoThumbnails;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the AdConfig at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is treated like no view and inflated again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.s1, null);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(ViewIds.w4);
            holder.titleText = convertView.findViewById(ViewIds.Cb);
            convertView.setTag(holder);
        }
        AdConfig item = items.get(i);
        holder.titleText.setText(item.getTitle());
        // Glide is tied to the adapter's context, and loading into a reused ImageView replaces any
        // load still running for an earlier item.
        Glide.with(context).load(item.getImageUrl()).into(holder.thumbnail);
        return convertView;
    }

    private class ViewHolder {
        private ImageView thumbnail;
        private TextView titleText;
    }
}
