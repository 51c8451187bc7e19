/*
 * Shows place search results as rows of name and address and passes the tapped GeovisData to a
 * registered listener.
 */
package com.zenrera.travel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.GeovisData;

import java.util.List;

public class SearchAdapter2 extends RecyclerView.Adapter<SearchAdapter2.ViewHolder> {

    private List<GeovisData> items;
    private OnItemClickListener listener;

    public SearchAdapter2(List<GeovisData> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.zenrera.travel.R.layout.item_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is skipped on a null or empty list; any exception while reading the item or
        // setting text is printed, and the row keeps whatever a recycled view showed before.
        if (items != null && items.size() > 0) {
            try {
                GeovisData item = items.get(position);
                holder.txt_name.setText(item.getName());
                holder.txt_addr.setText(item.getAddress());
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The item comes from the position captured when the row was bound.
                        listener.onItemClick(items.get(position));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(GeovisData item);
    }

    /**
     * The click handler reads this field only when tapped, so setting it after binding still takes
     * effect.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the name and address views found once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_addr;

        ViewHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
            txt_addr = view.findViewById(R.id.txt_addr);
        }
    }
}
