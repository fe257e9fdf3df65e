/*
 * Binds each LanguageItem to a row that shows the language's name in that language, with a radio
 * button checked from the item's selection flag. A tap reports the row's position to the listener
 * set through setOnItemClickListener. updateItems swaps in a new list and redraws every row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import model.LanguageItem;

/** The language list: each language under its own name, the chosen one checked; a tap tells the listener its position. */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    private final LayoutInflater inflater;
    private List<LanguageItem> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list; notifyDataSetChanged redraws every row, so selection changes in the new
     * list show at once.
     */
    public void updateItems(List<LanguageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(LayoutIds.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LanguageItem item = items.get(position);
        // The code is read as a BCP 47 language tag; naming the locale in its own language gives,
        // for "fr", "français" rather than "French".
        Locale locale = Locale.forLanguageTag(item.getCode());
        holder.name.setText(locale.getDisplayName(locale));
        holder.check.setChecked(item.isSelected());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not captured at bind, so a holder that moved
                // to another row reports its current one.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final RadioButton check;

        Holder(View view) {
            super(view);
            name = view.findViewById(ViewIds.language_name);
            check = view.findViewById(ViewIds.language_check);
        }
    }
}
