/*
 * Binds travel-guide posts into grid cards in a RecyclerView. Each card gets a subject or a fixed
 * fallback title, a plain-text excerpt of the HTML content, author, likes, a circular avatar and a
 * cover image with rounded top corners. Taps and each row's laid-out height go to optional
 * listeners. The list is the caller's own object, and addItems and reloadItems change it in place
 * before redrawing.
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
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;

import java.util.List;

import org.jsoup.Jsoup;

public class TravelDetailAdapter extends RecyclerView.Adapter<TravelDetailAdapter.GridViewHolder> {

    private List<DetailData> items;
    private OnItemClickListener listener;
    private Context context;
    private int itemHeight;//用于存储视图的高度
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;
    private SharedPreferencesManager spm;

    public TravelDetailAdapter(Context context, List<DetailData> items) {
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
        if (items != null) {
            DetailData item = items.get(position);
            // Posts with a null or empty subject get the fixed title below.
            if (item.getSubject() != null && !item.getSubject().isEmpty()) {
                holder.titleTextView.setText(item.getSubject());
            } else {
                holder.titleTextView.setText("旅行地图攻略");
            }
            // Jsoup drops the HTML tags; e.g. text of 30 characters shows its first 20 plus "...",
            // and 20 or fewer are shown unchanged.
            String content = Jsoup.parse(item.getContent()).text();
            if (content.length() > 20) {
                holder.titleTextView2.setText(content.substring(0, 20) + "...");
            } else {
                holder.titleTextView2.setText(content);
            }
            // The username is shown in full here, with no length cut.
            holder.tv_name.setText(item.getUsername());
            holder.tv_like.setText(item.getLikes());
            // circleCrop makes the avatar round before it goes into the placeholder view.
            Glide.with(context).load(item.getAvatar()).circleCrop().into(holder.iv_placeholder);
            // 使用Glide加载网络图片
            Glide.with(context).load(item.getImg()).into(holder.imageView);
            // 左上角和右上角设置圆角值，其余角为0
            holder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);
            // Posting defers the read until after layout, when getHeight returns the real height
            // instead of 0.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Each bind overwrites the stored height, so the last measured row wins.
                    itemHeight = holder.itemView.getHeight(); // 获取视图的高度
                    if (onItemHeightRetrievedListener != null) {
                        onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight); // 回调高度
                    }
                }
            });
            // The listener gets the item at the position captured when this row was bound.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Grows the caller's list as well, since it is the same object, then redraws all rows.
     */
    public void addItems(List<DetailData> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * clear runs before addAll, so passing the adapter's own list would leave it empty.
     */
    public void reloadItems(List<DetailData> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Views of a post card, found once per inflated row.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView titleTextView2;
        TextView tv_name;
        TextView tv_like;
        RoundedImageView imageView;
        ImageView iv_placeholder;
        ImageView iv_vip;

        GridViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.grid_item_image);
            iv_placeholder = view.findViewById(R.id.iv_placeholder);
            iv_vip = view.findViewById(R.id.iv_vip);
            titleTextView = view.findViewById(R.id.grid_item_title);
            titleTextView2 = view.findViewById(R.id.grid_item_title2);
            tv_name = view.findViewById(R.id.tv_name);
            tv_like = view.findViewById(R.id.tv_like);
        }
    }

    /**
     * Returns 0 until a row has been laid out at least once.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public interface OnItemClickListener {
        void onItemClick(DetailData item);
    }

    /**
     * The click handler reads this field at tap time, so the listener can be set after binding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // 定义一个接口用于处理高度回调
    public interface OnItemHeightRetrievedListener {
        void onItemHeightRetrieved(int height);
    }

    // 设置高度回调的方法
    public void setOnItemHeightRetrievedListener(OnItemHeightRetrievedListener listener) {
        this.onItemHeightRetrievedListener = listener;
    }
}
