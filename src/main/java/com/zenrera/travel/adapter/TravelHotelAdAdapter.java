/*
 * Feeds a RecyclerView with a mixed list of hotel posts (DetailData) and ads (TTNativeExpressAd)
 * from the ad SDK. getItemViewType picks a row type from each element's class. onCreateViewHolder
 * inflates either the hotel card or an ad container for that type. onBindViewHolder then fills a
 * card from its DetailData, or moves the ad's own view into the container. The list given to the
 * constructor is held by reference, so addItems and reloadItems also change the caller's list.
 * Card height and clicks go out through two optional listener interfaces.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TravelHotelAdAdapter extends RecyclerView.Adapter {
    /**
     * Holds DetailData and TTNativeExpressAd elements in display order; each element's class
     * decides its row type.
     */
    private List<Object> items;
    private Context context;
    private OnItemClickListener listener;
    private SharedPreferencesManager spm;
    /**
     * Shared by all rows: the pixel height of whichever hotel card was measured last, 0 until the
     * first posted measurement runs.
     */
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;
    /**
     * Of these codes, getItemViewType returns only ITEM_VIEW_TYPE_NORMAL and
     * ITEM_VIEW_TYPE_ONEPOINTFIVE; the rest only steer onCreateViewHolder to the ad layout.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1; // 一组图广告
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2; // 小图广告
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3; // 大图广告
    private static final int ITEM_VIEW_TYPE_VIDEO = 4; //视频
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5; //文字图片竖版
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6; //视频竖版
    private static final int ITEM_VIEW_TYPE_ONEPOINTFIVE = 7; //1.5只屏幕比例的图


    public TravelHotelAdAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.spm = new SharedPreferencesManager(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every ad code shares one layout, whose FrameLayout receives the SDK's view at bind time;
        // any other code, 0 included, gets the hotel card.
        switch (viewType) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_ONEPOINTFIVE:
                View nativeExpressView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                return new AdViewHolder(nativeExpressView);
            case ITEM_VIEW_TYPE_NORMAL:
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_hotel, parent, false);
                return new GridViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        // The holder's class follows from the view type chosen for this position, which followed
        // from the element's class, so the casts below match it.
        if (holder instanceof GridViewHolder) {
            DetailData item = (DetailData) items.get(position);
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            // Null and empty subjects both get the fixed fallback title, so a recycled card never
            // keeps the previous row's title.
            if (item.getSubject() != null && !item.getSubject().isEmpty()) {
                gridViewHolder.titleTextView2.setText(item.getSubject());
            } else {
                gridViewHolder.titleTextView2.setText("旅行地图酒店攻略");
            }
            gridViewHolder.tv_name.setText(item.getUsername());
            gridViewHolder.tv_like.setText(item.getLikes());
            // Glide loads asynchronously; loading into a recycled ImageView replaces the request
            // started for its old row, and circleCrop makes the avatar round.
            Glide.with(context)
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(gridViewHolder.iv_placeholder);
            Glide.with(context)
                    .load(item.getImg())
                    .into(gridViewHolder.imageView);
            // Passes 10 converted by ToolUtils.dpToPx as the first two radius arguments and 0 as
            // the last two.
            gridViewHolder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);
            // 获取 item 的高度
            gridViewHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Overwrites the shared field, so after several cards lay out it holds
                    // whichever measurement ran last.
                    itemHeight = gridViewHolder.itemView.getHeight();
                    // 如果有回调接口，传递高度值
                    if (onItemHeightRetrievedListener != null) {
                        onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                    }
                }
            });

            // The listener field is read at click time, so setOnItemClickListener also works when
            // called after rows are bound.
            gridViewHolder.itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onItemClick((DetailData) items.get(position));
                    }
            });
        } else {
            if (holder instanceof AdViewHolder) {
                // Only a TTNativeExpressAd element yields an ad view type and thus an
                // AdViewHolder, so this cast matches.
                TTNativeExpressAd mTTAd = ((TTNativeExpressAd) items.get(position));
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                View view = mTTAd.getExpressAdView();
                // With no view from the SDK, the container is left as it is.
                if (view != null) {
                    // Drops whatever ad this recycled container showed for its previous position.
                    adViewHolder.iv_listitem_express.removeAllViews();
                    // A View can have only one parent, and adding one that is still attached
                    // elsewhere throws IllegalStateException, so it is taken from there first.
                    ToolUtils.removeFromParent(view);
                    adViewHolder.iv_listitem_express.addView(view);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends and rebinds every row; e.g. 10 held items plus 5 new ones give getItemCount 15, and
     * all 15 rows are redrawn.
     */
    public void addItems(List<Object> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    /**
     * Clearing first makes the new list replace the old contents rather than extend them; because
     * items is the caller's list, the caller sees the same change.
     */
    public void reloadItems(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    /**
     * Looks up the hotel card's child views once per inflated view, so binding does not repeat
     * findViewById.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ImageView iv_placeholder;
        TextView titleTextView2;
        TextView tv_name, tv_like;

        GridViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            iv_placeholder = itemView.findViewById(R.id.iv_placeholder);
            titleTextView2 = itemView.findViewById(R.id.grid_item_title2);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_like = itemView.findViewById(R.id.tv_like);
        }
    }

    /**
     * Last posted measurement in pixels; 0 before any hotel card has been laid out.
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

    /**
     * Called with a card's pixel height once for each bind of a hotel card, after its layout.
     */
    public interface OnItemHeightRetrievedListener {
        void onItemHeightRetrieved(int height);
    }

    public void setOnItemHeightRetrievedListener(OnItemHeightRetrievedListener listener) {
        this.onItemHeightRetrievedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // DetailData is tested first; an element of neither class gets RecyclerView's default
        // type, 0.
        Object object = items.get(position);
        if (object instanceof DetailData) {
            return ITEM_VIEW_TYPE_NORMAL;
        }
        if (items.get(position) instanceof TTNativeExpressAd) {
            return ITEM_VIEW_TYPE_ONEPOINTFIVE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds only the FrameLayout that hosts an ad's SDK-supplied view; the ad draws itself.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout iv_listitem_express;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_listitem_express = itemView.findViewById(R.id.iv_listitem_express);
        }
    }
}
