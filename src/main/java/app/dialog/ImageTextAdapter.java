/*
 * Adapts a list of ImageItem to rows that show a loaded image, a title and a subtitle. Row views
 * are reused through a ViewHolder stored in each view's tag. The list is held by reference, so its
 * current size drives both getCount and the bounds check in getView.
 */
package app.dialog;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.image.ImageLoader;
import app.item.ImageItem;
import app.main.BrowserActivity;
import app.transform.ImageTransform;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//图片+标题+副标题Adapter
public class ImageTextAdapter extends BaseAdapter {

	private BrowserActivity context;
	private ArrayList<ImageItem> items;

	public ImageTextAdapter(BrowserActivity context, ArrayList<ImageItem> items) {
		this.context = context;
		this.items = items;
	  }

	  @Override
	  public int getCount() {
		return items.size();
	  }

	  @Override
	  public Object getItem(int position) {
		return position;
   }

	  @Override
	  public long getItemId(int position) {
		return position;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is inflated afresh, because the holder is read from the
		// tag.
		if (convertView == null || convertView.getTag() == null) {
		  // Inflated with a null parent, so the row root's layout params are not resolved against
		  // the list.
		  convertView = LayoutInflater.from(context).inflate(LayoutIds.item_image_text, null);
		  holder = new ViewHolder();
		  holder.icon = (ImageView) convertView.findViewById(ViewIds.iv_image);
		  holder.title = (TextView) convertView
			  .findViewById(ViewIds.tv_item_title);
		  holder.subtitle = (TextView) convertView
			  .findViewById(ViewIds.tv_item_subtitle);
		  convertView.setTag(holder);
		} else {
		  holder = (ViewHolder) convertView.getTag();
		}
		// A position beyond the current list size returns the row with whatever content it last
		// held.
		if (position < items.size()) {
		  ImageItem item = items.get(position);
		  // Every bind starts a new load into the icon. The placeholder shows until it completes,
		  // and the image passes through ImageTransform.
		  ImageLoader.with(context)
			  .load(item.getImageUrl())
			  .transform(new ImageTransform(context))
			  .placeholder(DrawableIds.img_placeholder)
			  .into(holder.icon);
		  holder.title.setText(item.getTitle());
		  holder.subtitle.setText(item.getSubtitle());
		}
		return convertView;
	  }

	  /**
	   * Caches a row's three child views so findViewById runs once per inflated row.
	   */
	  private class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView subtitle;

	}
}
