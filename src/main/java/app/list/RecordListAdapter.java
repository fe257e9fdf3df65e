/*
 * Lists Record entries in a ListView and tracks one selected, non-expanded row. The selected
 * record is also bound into a DrawerRenameView. The constructor picks the starting selection from
 * the AppConfig sample rate, falling back to the first non-expanded record. getView draws each
 * row's type label, size, stroke and icons. Tapping an expanded row opens its file, or restarts
 * the record if the file is gone, and then closes the dialog. Tapping any other row moves the
 * selection to it and rebinds the rename view.
 */
package app.list;

import app.ids.ColorIds;
import app.ids.CipherStrings;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.main.BrowserActivity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.dialog.DismissableDialogFragment;

import java.util.ArrayList;



import app.download.support.MediaRecordHelper;

import app.metrics.DimensionUtils;

import app.util2.ToastUtils;
import app.util2.AppConfig;
import app.util2.EventReporter;

import app.records.RecordStore;

import videoplayer.videodownloader.downloader.old.view.DrawerRenameView;

public class RecordListAdapter extends BaseAdapter {

  private final int initialPosition = -1;
  /**
   * Index of the highlighted row in records, or -1 when no row is selected.
   */
  private int selectedPosition = -1;
  /**
   * This list is the caller's own and is public. The rename view is given the same list whenever
   * it is bound.
   */
  public ArrayList<Record> records;
  private BrowserActivity activity;
  private DismissableDialogFragment dialog;
  private DrawerRenameView renameView;

  public RecordListAdapter(BrowserActivity activity, ArrayList<Record> records,
      DismissableDialogFragment dialog, DrawerRenameView renameView) {
    this.activity = activity;
    this.records = records;
    this.dialog = dialog;
    this.renameView = renameView;

    // A rate of exactly 10000 selects row 0, but only if that row is not expanded. Otherwise, with
    // a positive rate, the first non-expanded record whose type equals the rate is chosen.
    // Example: rate 720 and non-expanded types 360, 720 give position 1.
    if (AppConfig.getInstance(activity).getSampleRate() == 10000
        && records.size() > 0 && !records.get(0).getExpanded()) {
      selectedPosition = 0;
    } else {
      if (AppConfig.getInstance(activity).getSampleRate() > 0) {
        for (int i = 0; i < records.size(); i++) {
          Record newRecord = records.get(i);
          if (!newRecord.getExpanded() && newRecord.getType()
              == AppConfig.getInstance(activity).getSampleRate()) {
            selectedPosition = i;
            break;
          }
        }
      }
    }

    // Fall back to the first record that is not expanded
    if (selectedPosition == -1) {
      for (int i = 0; i < records.size(); i++) {
        Record newRecord = records.get(i);
        if (!newRecord.getExpanded()) {
          selectedPosition = i;
          break;
        }
      }
    }

    // When the list is empty or every record is expanded, the selection stays -1 and the rename
    // view is not bound.
    if (selectedPosition >= 0 && selectedPosition < records.size()) {
      renameView.bindRecord(records.get(selectedPosition), records, false);
    }


  }


  private void setItemStroke(View background, boolean selected) {
    // The row background must be a GradientDrawable for this cast. A selected row gets a 3dp
    // stroke in the selected color, and other rows get 2dp.
    GradientDrawable drawable = (GradientDrawable) background.getBackground();
    drawable.setStroke(DimensionUtils.dpToPx(activity, selected ? 3.0F : 2.0F),
        selected ? ContextCompat.getColor(activity, ColorIds.selected_stroke)
            : Color.parseColor(CipherStrings.decrypt("", "")));
  }


  @Override
  public int getCount() {
    return records.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    RecordViewHolder holder;
    if (convertView == null || convertView.getTag() == null) {
      convertView = LayoutInflater.from(activity).inflate(LayoutIds.item_record, null);
      holder = new RecordViewHolder();

      holder.iconView = convertView.findViewById(ViewIds.record_icon);
      holder.selectedIcon = convertView.findViewById(ViewIds.record_selected_icon);
      holder.countLabel = convertView.findViewById(ViewIds.record_count);
      holder.sizeLabel = convertView.findViewById(ViewIds.record_size);
      holder.actionButton = convertView.findViewById(ViewIds.record_action);
      holder.selectionBorder = convertView.findViewById(ViewIds.record_border);
      holder.badge = convertView.findViewById(ViewIds.record_badge);
      convertView.setTag(holder);


    } else {
      holder = (RecordViewHolder) convertView.getTag();
    }


    // A position at or past the list size gets the view back without any binding.
    if (records != null && position < records.size()) {
      final Record record = records.get(position);

      // Type 0 and type 10 get fixed labels. Any other type shows its number followed by a suffix.
      if (record.getType() == 0) {
        holder.countLabel.setText(CipherStrings.decrypt("", ""));
      } else if (record.getType() == 10) {
        holder.countLabel.setText(activity.getString(ResourceIds.record_type_ten));
      } else holder.countLabel.setText(record.getType() + CipherStrings.decrypt("", ""));

      // The size label is made visible first, because a recycled view may still have it hidden
      // from an expanded record.
      holder.sizeLabel.setVisibility(View.VISIBLE);

      setItemStroke(holder.selectionBorder, position == selectedPosition);

      holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

      // getModified is shown as a byte count: a negative value shows "unavailable", a positive one
      // is formatted as a file size, and zero hides the badge and leaves the size text as it was.
      if (record.getModified() < 0) {
        holder.sizeLabel.setText(activity.getString(ResourceIds.size_unavailable));
      } else if (record.getModified() == 0) {
        holder.badge.setVisibility(View.GONE);
      } else {
        holder.sizeLabel.setText(Formatter.formatFileSize(activity, record.getModified()));
      }


      // An expanded record shows the badge and icon in place of the size.
      if (record.getExpanded()) {
        holder.badge.setVisibility(View.VISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.sizeLabel.setVisibility(View.GONE);
      } else holder.iconView.setVisibility(View.GONE);

      holder.actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (record.getExpanded()) {
            // Only an expanded record whose resolved file exists is opened directly.
            if (record.resolveFile(activity).exists()) {
              MediaRecordHelper.openRecord(activity, record);
            } else {
              ToastUtils.showToast(activity, activity.getString(ResourceIds.file_missing),Toast.LENGTH_LONG);
              // The stored task is removed by the record's size, the count is reset to 1, and the
              // record is started again.
              RecordStore.getInstance().removeTask(activity, record.getSize());
              record.setCount(1);
              MediaRecordHelper.onRecordStarted(activity, record);
            }
            EventReporter.reportSampled(activity, CipherStrings.decrypt("",""),
                CipherStrings.decrypt("",""));
            // Both expanded branches end by dismissing the dialog and resetting the activity's
            // dialogs.
            dialog.dismiss();
            activity.resetDialogs();
          } else {
            // Every row is redrawn so the old selection loses its stroke and check icon; the same
            // record is then bound into the rename view.
            selectedPosition = position;
            notifyDataSetChanged();
            renameView.bindRecord(record, records, false);
          }
        }
      });
    }

    return convertView;
  }

  /**
   * Returns -1 when no row is selected.
   */
  public int getSelectedPosition() {
    return selectedPosition;
  }

  private class RecordViewHolder {

    ImageView iconView;
    TextView countLabel, sizeLabel;
    View actionButton, selectionBorder, badge;
    ImageView selectedIcon;
  }
}
