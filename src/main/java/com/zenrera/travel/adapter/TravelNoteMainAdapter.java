/*
 * Shows a list of DetailData travel notes as cards in a RecyclerView, with a single view type and
 * holder. onBindViewHolder fills each card's title, plain-text summary, shortened author name,
 * likes and two Glide-loaded images. It then records the card's laid-out height in the shared
 * itemHeight field and passes it to an optional listener. The adapter keeps the caller's list, so
 * addItems and reloadItems change it directly before redrawing every row.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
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

import static org.jsoup.Jsoup.parse;

public class TravelNoteMainAdapter extends RecyclerView.Adapter<TravelNoteMainAdapter.GridViewHolder> {
    private Context context;
    /**
     * Held by reference and read by getItemCount without a null check, so it must be a non-null,
     * mutable list.
     */
    private List<DetailData> items;
    private OnItemClickListener listener;

    private SharedPreferencesManager spm;
    /**
     * Last measured card height in pixels. It is 0 until a posted measurement has run.
     */
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;

    public interface OnItemClickListener {
        void onItemClick(DetailData item);
    }

    public TravelNoteMainAdapter(Context context, List<DetailData> items) {
        this.context = context;
        this.items = items;
        this.spm = new SharedPreferencesManager(context);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        if (items != null) {
            final DetailData item = items.get(position);
            // A null or empty subject falls back to a fixed default title.
            if (item.getSubject() != null && !item.getSubject().isEmpty()) {
                holder.titleTextView.setText(item.getSubject());
            } else {
                holder.titleTextView.setText("旅行地图攻略");
            }
            // Jsoup strips the HTML tags from the content. Any text over 20 characters becomes its
            // first 20 plus "...", so 30 characters display as 23.
            String desc = parse(item.getContent()).text();
            if (desc.length() > 20) {
                holder.titleTextView2.setText(desc.substring(0, 20) + "...");
            } else {
                holder.titleTextView2.setText(desc);
            }
            // Over 7 characters, only 6 are kept plus "...". An 8-character name shows 6
            // characters and the ellipsis, while a 7-character name is shown whole.
            if (item.getUsername().length() > 7) {
                holder.tv_name.setText(item.getUsername().substring(0, 6) + "...");
            } else {
                holder.tv_name.setText(item.getUsername());
            }
            holder.tv_like.setText(item.getLikes());
            Glide.with(context)
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(holder.iv_placeholder);

            Glide.with(context)
                    .load(item.getImg())
                    .into(holder.imageView);
            holder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);

            // 布局完成后读取item的高度并回调
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after layout on the UI thread, since getHeight is 0 for a view not
                    // yet laid out. Every bound card overwrites the field, so the listener hears
                    // each one.
                    itemHeight = holder.itemView.getHeight();
                    if (onItemHeightRetrievedListener != null) {
                        onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                    }
                }
            });

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The entry at the bound position is fetched from the list when the click
                    // happens.
                    listener.onItemClick(items.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<DetailData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The new entries are copied in after clearing, so passing the held list itself would empty
     * it.
     */
    public void reloadItems(List<DetailData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getItemHeight(){
        return itemHeight;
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

    static class GridViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView iv_placeholder;
        TextView titleTextView;
        TextView titleTextView2;
        TextView tv_name;

        TextView tv_like;

        GridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            iv_placeholder = itemView.findViewById(R.id.iv_placeholder);
            titleTextView = itemView.findViewById(R.id.grid_item_title);
            titleTextView2 = itemView.findViewById(R.id.grid_item_title2);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_like = itemView.findViewById(R.id.tv_like);
        }
    }
}
