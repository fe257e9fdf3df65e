/*
 * Shows a list of strings as tappable text rows in a RecyclerView and reports each tap as an
 * adapter position to an optional listener.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {

    /**
     * This is the caller's own list, not a copy. Changes to it appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<String> items;
    private Context context;
    OnTextItemClickListener listener;

    public TextListAdapter(Context context, ArrayList<String> items) {
      this.context = context;
      this.items = items;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, int position) {
      holder.textView.setText(items.get(position));
      
      // A new listener is set on each bind. The position is read when the tap happens, so it stays
      // correct after moves, but it can be NO_POSITION during a removal.
      holder.textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onItemClick(holder.getAdapterPosition());
          }
        }
      });

    }
    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(LayoutIds.item_text_list, parent, false);
      TextViewHolder itemHolder = new TextViewHolder(view);
      return itemHolder;
    }

    public void setOnItemClickListener(OnTextItemClickListener listener) {
      this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
      }

    /**
     * This is an inner class, not static, so each holder keeps a reference to the adapter.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
      public TextView textView;
  
      public TextViewHolder(View view) {
        super(view);
        textView = view.findViewById(ViewIds.text_item);
      }
    }
  
    /**
     * It is set through setOnItemClickListener; with no listener set, taps do nothing.
     */
    public static interface OnTextItemClickListener {
      void onItemClick(int position);
    }
  }
