package android.supprot.design.widgit.view;

import android.app.Activity;
import android.content.Context;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * A row of a media file in the download list: its name (which can be renamed before it downloads), its size and its
 * status icon. Subclasses give the layout ({@link #initViews}), the status icons and the texts.
 */
public abstract class BaseDrawerView extends FrameLayout {
    protected Activity activity;
    protected View titleView;
    protected ImageView iconView;
    protected ImageView leftIcon;
    protected ImageView badgeIcon;
    protected TextView titleText;
    protected TextView subtitleText;
    protected TextView hintText;
    protected View clearButton;
    protected String currentName;
    private Record record;
    private ArrayList<Record> records;

    public BaseDrawerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        activity = context instanceof Activity ? (Activity) context : null;
        initViews(attributeSet);
    }

    public abstract void initViews(AttributeSet attributeSet);

    public abstract void updateStatusIcon(int downloadStatus, boolean isComplete);

    protected abstract String getInUseStr();

    protected abstract String getLoadingStr();

    protected abstract String getRenameStr();

    /** Shows the record: its file name, its size (or the loading text while it is unknown) and its status. */
    public void bindRecord(Record record, ArrayList<Record> records, boolean canStartCab) {
        this.record = record;
        this.records = records;
        currentName = record.getFileName();
        titleText.setText(currentName);
        subtitleText.setText(record.getModified() > 0 ? Formatter.formatFileSize(getContext(), record.getModified()) : getLoadingStr());
        hintText.setText(getRenameStr());
        updateStatusIcon(record.getCount(), record.getExpanded());
    }

    /** Gives the record the typed name, unless it is empty or another file of the list has it. */
    protected boolean tryRename(EditText input, AlertDialog dialog) {
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name) || record == null) {
            return false;
        }
        for (Record other : records) {
            if (other != record && name.equals(other.getFileName())) {
                return false;
            }
        }
        record.setFileName(name);
        currentName = name;
        titleText.setText(name);
        dialog.dismiss();
        return true;
    }
}
