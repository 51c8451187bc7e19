/*
 * Shows a list of VrData records as cards built from item_detail, and passes taps and the measured
 * card height back to the host screen. onCreateViewHolder inflates the card and GridViewHolder
 * looks up its child views once; onBindViewHolder then fills them from the record at that
 * position. The adapter keeps the caller's list and changes it in place: addItems appends to it
 * and reloadItems replaces its contents, and both redraw every row. The two listeners are
 * optional; each is called only once it has been set.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.VrData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class VrListAdapter extends RecyclerView.Adapter<VrListAdapter.GridViewHolder> {

    private Context context;
    private List<VrData> items;
    private OnItemClickListener listener;
    /**
     * Height in pixels of the most recently measured card; each bind overwrites it, so it holds
     * the height of whichever card was laid out last.
     */
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;
    private SharedPreferencesManager spm;

    // 定义接口
    public interface OnItemHeightRetrievedListener {
        void onItemHeightRetrieved(int height);
    }

    /**
     * The list is kept as given, not copied, so it must be mutable for addItems and reloadItems,
     * and changes made to it by the caller show up here.
     */
    public VrListAdapter(Context context, List<VrData> items) {
        this.context = context;
        this.items = items;
        spm = new SharedPreferencesManager(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        if(items != null){
            VrData item = items.get(position);
            holder.titleTextView.setText(item.getTitle());
            holder.titleTextView2.setVisibility(View.GONE);
            // Names longer than seven characters keep their first six plus an ellipsis, so
            // "abcdefgh" becomes "abcdef..."; a name of exactly seven characters is shown whole.
            if (item.getUname().length() > 7){
                holder.tv_name.setText(item.getUname().substring(0,6) + "...");
            } else {
                holder.tv_name.setText(item.getUname());
            }

            holder.tv_like.setText(item.getLikeCount());
            // The avatar is circle-cropped, and the cover goes into a RoundedImageView that rounds
            // only its two top corners by 10dp.
            Glide.with(context)
                    .load(item.getAvatarImage())
                    .circleCrop()
                    .into(holder.iv_placeholder);
            Glide.with(context)
                    .load(item.getCoverImage())
                    .into(holder.imageView);
            holder.imageView.setCornerRadius(ToolUtils.dpToPx(10.0F), ToolUtils.dpToPx(10.0F), 0, 0); // 设置圆角半径
            // The height is read in a posted task because the view has no height until it has been
            // laid out; reading it directly here would usually give 0.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    itemHeight = holder.itemView.getHeight();
                    // 回调接口方法
                    if (onItemHeightRetrievedListener != null) {
                        onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                    }
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position is captured when the row is bound, so a tap reports the record
                    // that was at that index at bind time.
                    listener.onItemClick(items.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<VrData> newItems) {
        // Both list methods redraw every row, not only the rows that changed.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void reloadItems(List<VrData> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public interface OnItemClickListener {
        void onItemClick(VrData item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView iv_placeholder;
        TextView titleTextView;
        TextView titleTextView2;
        TextView tv_name;
        TextView tv_like;

        GridViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.grid_item_image);
            iv_placeholder = view.findViewById(R.id.iv_placeholder);
            titleTextView = view.findViewById(R.id.grid_item_title);
            titleTextView2 = view.findViewById(R.id.grid_item_title2);
            tv_name = view.findViewById(R.id.tv_name);
            tv_like = view.findViewById(R.id.tv_like);
        }
    }

    public void setOnItemHeightRetrievedListener(OnItemHeightRetrievedListener listener) {
        this.onItemHeightRetrievedListener = listener;
    }
}
