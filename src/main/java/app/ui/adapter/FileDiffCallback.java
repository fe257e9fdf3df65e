/*
 * Compares two Segment lists for DiffUtil, treating a null list as empty when sizing. Items count
 * as the same when their url matches, and contents count as the same when url, size and count all
 * match. getChangePayload puts only the differing fields into a Bundle and returns null when none
 * differ.
 */
package app.ui.adapter;

import app.ids.CipherStrings;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import app.model3.Segment;

public class FileDiffCallback extends DiffUtil.Callback {
    private final List<Segment> oldItems;

    private final List<Segment> newItems;

    public FileDiffCallback(List<Segment> oldItems, List<Segment> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final Segment oldItem = oldItems.get(oldItemPosition);
        final Segment newItem = newItems.get(newItemPosition);
        // TextUtils.equals treats two null urls as equal, so url alone is the identity key.
        return TextUtils.equals(oldItem.url, newItem.url);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final Segment oldItem = oldItems.get(oldItemPosition);
        final Segment newItem = newItems.get(newItemPosition);
        // name is not compared, so a change to name alone keeps the contents equal, and DiffUtil
        // does not ask for a payload for that item.
        return TextUtils.equals(oldItem.url, newItem.url) && oldItem.size == newItem.size && oldItem.count == newItem.count;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        Bundle diff = new Bundle();
        final Segment oldItem = oldItems.get(oldItemPosition);
        final Segment newItem = newItems.get(newItemPosition);
        if (!TextUtils.equals(oldItem.url, newItem.url)) {
            diff.putString(CipherStrings.decrypt("", ""), newItem.url);
        }
        if (oldItem.size != newItem.size) {
            diff.putLong(CipherStrings.decrypt("", ""), newItem.size);
        }

        // name and count are written together when either one differs; for example, a count going
        // from 3 to 4 with the same name still puts both values.
        if (!TextUtils.equals(oldItem.name, newItem.name) || oldItem.count != newItem.count) {
            diff.putString(CipherStrings.decrypt("", ""), newItem.name);
            diff.putInt(CipherStrings.decrypt("", ""), newItem.count);
        }

        // No payload when nothing has changed
        return diff.size() == 0 ? null : diff;
    }
}
