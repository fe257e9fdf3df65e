/*
 * Compares two lists of TitledFlag for DiffUtil. Items match by title, and their contents are
 * compared by the selected flag alone. When selection changes, a Bundle carrying the new value is
 * returned as the change payload. A null list counts as size zero.
 */
package app.list;

import app.ids.CipherStrings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.model2.TitledFlag;

public class ItemDiffCallback extends DiffUtil.Callback {

    private List<TitledFlag> oldList;
    private List<TitledFlag> newList;


    public ItemDiffCallback(List<TitledFlag> oldList, List<TitledFlag> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null titles as the same item.
        return TextUtils.equals(oldList.get(oldItemPosition).getTitle(), newList.get(newItemPosition).getTitle());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Title changes are not checked here, because items that differ in title are already
        // treated as different items.
        return oldList.get(oldItemPosition).isSelected() == newList.get(newItemPosition).isSelected();
    }


    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {

        // The Bundle key must match the key SelectableListAdapter reads in its partial bind.
        Bundle diffBundle = new Bundle();

        if (oldList.get(oldItemPosition).isSelected() != newList.get(newItemPosition).isSelected()) {
            diffBundle.putBoolean(CipherStrings.decrypt("", ""), newList.get(newItemPosition).isSelected());
        }

        // When nothing differs, null means no payload, and the row gets a full bind.
        if (diffBundle.size() == 0) return null;

        return diffBundle;
    }
}
