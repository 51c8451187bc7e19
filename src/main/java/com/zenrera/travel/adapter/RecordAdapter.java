/*
 * Lists saved search keywords in a RecyclerView in the reverse of the order they were passed in,
 * with the row layout chosen by a type flag. Tapping a row hands its RecordData to a listener, and
 * dataChange empties the list and redraws.
 */
package com.zenrera.travel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.RecordData;

import java.util.Collections;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private List<RecordData> items;
    private OnItemClickListener listener;
    private int type;//0-标记搜索记录 ，1-首页下面的搜索框

    public RecordAdapter(List<RecordData> items, int type) {
        this.items = items;
        this.type = type;
        // reverse works in place on the caller's own list, so [a, b, c] becomes [c, b, a] for the
        // caller as well; building a second adapter over the same list would reverse it back.
        Collections.reverse(items);//反转列表
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 0 falls to the home layout, not just 1.
        if (type == 0)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecordData item = items.get(position);
        holder.txt_record.setText(item.getKeyword());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Uses the position captured at bind time to pick the item handed to the listener.
                listener.onItemClick(items.get(position));
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(RecordData item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_record;

        ViewHolder(View view) {
            super(view);
            txt_record = view.findViewById(R.id.txt_record);
        }
    }

    /**
     * Clears the same list object the constructor received, so the caller's list is emptied too,
     * then redraws so the view shows zero rows.
     */
    public void dataChange() {
        if (items != null)
            items.clear();
        notifyDataSetChanged();
    }
}
