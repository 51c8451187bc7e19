/*
 * Feeds a RecyclerView with travel notes only, one card per DetailData, all using a single layout.
 * onBindViewHolder shows the subject as a title when there is one and hides it otherwise. It gives
 * the HTML-rendered description 2 or 3 lines to match, loads two images and wires the click. After
 * layout it reports the card's height through an optional listener. The constructor's list is held
 * by reference, so addItems and reloadItems also change the caller's list.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class TravelNoteAdapter extends RecyclerView.Adapter<TravelNoteAdapter.GridViewHolder> {
    private List<DetailData> items;
    private Context context;
    private OnItemClickListener listener;
    private SharedPreferencesManager spm;
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;

    public TravelNoteAdapter(Context context, List<DetailData> items) {
        this.context = context;
        this.items = items;
        this.spm = new SharedPreferencesManager(context);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, since every row uses the same note card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        DetailData item = items.get(position);
        // Visibility and line limit are set in both branches because holders are recycled. With a
        // subject the description gets 2 lines under the title; without one the title is GONE and
        // the description gets 3.
        if (item.getSubject() != null && !item.getSubject().isEmpty()) {
            holder.titleTextView.setText(item.getSubject());
            holder.titleTextView.setVisibility(View.VISIBLE);
            holder.titleTextView2.setMaxLines(2);
        } else {
            holder.titleTextView.setText("旅行地图攻略");
            holder.titleTextView.setVisibility(View.GONE);
            holder.titleTextView2.setMaxLines(3);
        }
        // Html.fromHtml turns the content's markup into styled text, so tags are rendered rather
        // than shown.
        holder.titleTextView2.setText(Html.fromHtml(item.getContent()));
        holder.tv_name.setText(item.getUsername());
        holder.tv_like.setText(item.getLikes());
        // Glide loads asynchronously; a new load into a recycled ImageView replaces the old row's
        // request, and circleCrop makes the avatar round.
        Glide.with(context)
                .load(item.getAvatar())
                .circleCrop()
                .into(holder.iv_placeholder);
        Glide.with(context)
                .load(item.getImg())
                .into(holder.imageView);
        // Passes 10 converted by ToolUtils.dpToPx as the first and third radius arguments and 0 as
        // the second and fourth.
        holder.imageView.setCornerRadius(ToolUtils.dpToPx(10), 0, ToolUtils.dpToPx(10), 0);
        // 获取 item 的高度
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                itemHeight = holder.itemView.getHeight();
                // 如果有回调接口，传递高度值
                if (onItemHeightRetrievedListener != null) {
                    onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                }
            }
        });

        // Sends the DetailData at the bound position; the listener is read at click time, and a
        // click does nothing while none is set.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends and rebinds every row; e.g. 20 held items plus 10 new ones give getItemCount 30, all
     * redrawn.
     */
    public void addItems(List<DetailData> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    public void reloadItems(List<DetailData> newItems) {
        // Clearing first makes newItems replace the contents rather than extend them, and the
        // caller's list changes with it.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView iv_placeholder;
        TextView titleTextView, titleTextView2; // 标题描述
        TextView tv_name, tv_like;

        GridViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            iv_placeholder = itemView.findViewById(R.id.iv_placeholder);
            titleTextView = itemView.findViewById(R.id.grid_item_title);
            titleTextView2 = itemView.findViewById(R.id.grid_item_title2);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_like = itemView.findViewById(R.id.tv_like);
        }
    }

    /**
     * Last posted measurement in pixels; 0 before any card has been laid out.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public interface OnItemClickListener {
        void onItemClick(DetailData item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemHeightRetrievedListener {
        void onItemHeightRetrieved(int height);
    }

    public void setOnItemHeightRetrievedListener(OnItemHeightRetrievedListener listener) {
        this.onItemHeightRetrievedListener = listener;
    }
}
