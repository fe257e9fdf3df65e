/*
 * Shows a popup list of ChoiceItem rows in a PopupWindow, using a RecyclerView and placed just
 * below an anchor view at the screen's end edge. The window is created on the first show() and
 * reused afterwards. The list passed in is held by reference and must be non-empty. A plain row
 * reports its item to the listener at once and closes. A row with a check box toggles the box, and
 * the check change reports the item and closes after a 200 ms delay.
 */
package app.dialog;

import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.model2.ChoiceItem;
import app.ids.Dimens;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * pop up menu
 */

public class PopupMenu2 {

	private final Activity activity;
	private PopupWindow popupWindow;
	private int width;
	private int gravity;
	private final List<ChoiceItem> items;
	private ItemSelectListener listener;


	public PopupMenu2(Activity activity, List<ChoiceItem> itemList) {
		this(activity, itemList, 0);
	}

	public PopupMenu2(Activity activity, List<ChoiceItem> itemList, int grav) {
		super();
		this.activity = activity;
		// Rejects a null or empty list, so the adapter has at least one item at construction.
		if (itemList == null || itemList.size() <= 0)
			throw new IllegalArgumentException(CipherStrings.decrypt("",""));
		items = itemList;
		gravity = grav;
	}

	private PopupWindow createPopup(int w) {
		width = w;
		View contentView = LayoutInflater.from(activity).inflate(LayoutIds.popup_menu, null, false);
		RecyclerView listView = contentView.findViewById(ViewIds.rv_menu);

		// Width comes from show() and height wraps the content; the last argument makes the window
		// focusable so it takes input.
		popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Together with focusability, this lets a touch outside the window dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// With clipping off, the window may extend past the screen bounds.
		popupWindow.setClippingEnabled(false);

		// The adapter reads items and listener from the outer instance, so a listener set after
		// creation still applies.
		PopupAdapter adapter = new PopupAdapter(activity);
		listView.setAdapter(adapter);

		return popupWindow;
	}

	public void dismiss() {
		if (isShowing()) popupWindow.dismiss();
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public PopupMenu2 setItemListener(ItemSelectListener itemListener) {
		listener = itemListener;
		return this;
	}

	public void show (View anchor) {
		if (popupWindow == null) {
			// The dimension is rounded up to whole pixels; e.g. 180.4 px becomes 181.
			int w = (int) Math.ceil(activity.getResources().getDimension(Dimens.POPUP_WIDTH));
			popupWindow = createPopup(w);
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The position is relative to the screen: END|TOP with x 0 aligns the window with the end
		// edge, and y is the anchor's bottom on screen; e.g. anchor top 120 and height 48 place
		// the popup at y 168.
		popupWindow.showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, location[1] + anchor.getHeight());
	}

	private class PopupAdapter extends RecyclerView.Adapter <PopupAdapter.ItemHolder> {

		private Activity activity;

		private PopupAdapter(Activity a) {
			super();
			activity = a;
		}

		public class ItemHolder extends RecyclerView.ViewHolder {
			View rootView;
			ImageView icon;
			CheckBox checkBox;
			TextView title;

			public ItemHolder(View view) {
				super(view);
				rootView = view.findViewById(ViewIds.item_root);
				icon = view.findViewById(ViewIds.iv_icon);
				checkBox = view.findViewById(ViewIds.cb_check);
				title = view.findViewById(ViewIds.tv_title);
			}
		}

		/**
		 * Reports first, then closes; the dismissal is run on the UI thread.
		 */
		private void notifySelected(ChoiceItem item) {
			if (listener != null) listener.onItemSelected(item);
			activity.runOnUiThread(PopupMenu2.this::dismiss);
		}

		private void onCheckChanged(ChoiceItem item, CompoundButton buttonView, boolean isChecked) {
			// The new check state is ignored here. The item is reported 200 ms later through a
			// Handler on the calling thread's looper, so the toggled box shows before the popup
			// closes.
			new Handler().postDelayed(() -> notifySelected(item), 200);
		}

		private void onItemClick(ChoiceItem item, ItemHolder itemHolder, View v) {
			// ChoiceItem.isChecked decides whether a row has a check box. Such rows toggle the
			// box, which fires onCheckChanged, instead of reporting directly.
			if (item.isChecked()) itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
			else {
				if (listener != null) listener.onItemSelected(item);
				dismiss();
			}
		}

		@Override
		public void onBindViewHolder(ItemHolder holder, int position) {
			ChoiceItem item = items.get(position);
			// A null entry leaves the recycled row as it was last bound.
			if (item == null) return;
			// getIndex is used as a drawable resource id; 0 means no icon and leaves the image
			// view unchanged.
			if (item.getIndex() != 0) holder.icon.setImageResource(item.getIndex());
			holder.title.setText(item.getLabel());
			if (item.isChecked()) {
				holder.checkBox.setVisibility(View.VISIBLE);
				// The initial box state comes from isFlagged.
				holder.checkBox.setChecked(item.isFlagged());
				holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(item, buttonView, isChecked));
			} else holder.checkBox.setVisibility(View.GONE);
			holder.rootView.setOnClickListener(v -> onItemClick(item, holder, v));
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent without attaching, so the row gets the RecyclerView's
			// layout params and the RecyclerView adds it itself.
			View view = LayoutInflater.from(activity).inflate(LayoutIds.item_popup_menu, parent, false);
			return new ItemHolder(view);
		}
	}

	public interface ItemSelectListener {
		void onItemSelected(ChoiceItem item);
	}
}
