/*
 * Shows a list of PlanData travel plans as cards in a RecyclerView, each with a title and a
 * Glide-loaded cover image. Binding also records the card's laid-out height in the shared
 * itemHeight field and passes it to an optional listener. Taps go to an optional click listener.
 * addItems appends to the caller's list, which the adapter keeps by reference.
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
import com.zenrera.travel.entity.PlanData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class TravelPlanAdapter extends RecyclerView.Adapter<TravelPlanAdapter.GridViewHolder> {
    private Context context;
    /**
     * The constructor's list itself, read by getItemCount without a null check.
     */
    private List<PlanData> items;
    private OnItemClickListener listener;

    private SharedPreferencesManager spm;
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;

    public interface OnItemClickListener {
        void onItemClick(PlanData item);
    }

    public TravelPlanAdapter(Context context, List<PlanData> items) {
        this.context = context;
        this.items = items;
        this.spm = new SharedPreferencesManager(context);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single plan layout, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        if (items != null) {
            final PlanData item = items.get(position);
            holder.titleTextView.setText(item.getTitle());

            Glide.with(context)
                    .load(item.getCoverImage())
                    .into(holder.imageView);

            // The first two radii are 10 dp converted to pixels, and the last two are 0.
            holder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);
            // The height is read in a posted runnable so that it runs after layout, when getHeight
            // is no longer 0. Each bound card overwrites itemHeight, and the listener is called
            // once per card.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    itemHeight = holder.itemView.getHeight();
                    if (onItemHeightRetrievedListener != null) {
                        onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                    }
                }
            });

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // Reads the entry at the bound position at click time.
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
     * Appends to the held list and redraws every row. The list must be mutable.
     */
    public void addItems(List<PlanData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns 0 until a posted measurement has run.
     */
    public int getItemHeight() {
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
        TextView titleTextView;
        ImageView iv_vip;

        GridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            iv_vip=itemView.findViewById(R.id.iv_vip);
            titleTextView = itemView.findViewById(R.id.grid_item_title);
        }
    }
}
