/*
 * Shows a mixed list of VrData entries and TTNativeExpressAd objects in a RecyclerView. VR entries
 * use the item_detail card with its second text line hidden, and ads go into a FrameLayout
 * container. getItemViewType chooses the type from each entry's class, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder branches on the holder class. Bound VR cards report
 * their laid-out height through the shared itemHeight field and an optional listener. addItems and
 * reloadItems edit the caller's list directly, then redraw every row.
 */
package com.zenrera.travel.adapter;

import android.annotation.SuppressLint;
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
import com.zenrera.travel.entity.VrData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TravelVrListAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the constructor's list by reference. Entries are VrData or TTNativeExpressAd, and
     * getItemCount reads the list without a null check.
     */
    private List<Object> items;
    private OnItemClickListener listener;

    private SharedPreferencesManager spm;
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;

    public interface OnItemClickListener {
        void onItemClick(VrData item);
    }

    /**
     * The list is not copied, so it must be mutable for addItems and reloadItems.
     */
    public TravelVrListAdAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.spm = new SharedPreferencesManager(context);
    }

    //关于广告视图的定义
    //NORMAL
    private static final int ITEM_VIEW_TYPE_NORMAL = 0;
    //GROUP_PIC
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    //SMALL_PIC
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;
    //LARGE_PIC
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;
    //VIDEO
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;
    //VERTICAL_IMG
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;
    //VIDEO_VERTICAL
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;
    //OnePointFive
    private static final int ITEM_VIEW_TYPE_ONEPOINTFIVE = 7;

    //根据设配器中列表项的数据类型返回不同的布局类型来加载我们的item项
    @Override
    public int getItemViewType(int position) {
        // Only 0 (VrData) and 7 (an ad) are returned. Any other class gets the base adapter's 0,
        // and with it the card layout.
        if (items.get(position) instanceof VrData) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else if (items.get(position) instanceof TTNativeExpressAd) {
            return ITEM_VIEW_TYPE_ONEPOINTFIVE;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 7 share the ad container layout, while 0 and anything unknown get
        // item_detail.
        switch (viewType) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_ONEPOINTFIVE:
                View adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                return new TravelVrListAdAdapter.AdViewHolder(adView);
            case ITEM_VIEW_TYPE_NORMAL:
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
                return new TravelVrListAdAdapter.GridViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (items != null) {
            if (holder instanceof TravelVrListAdAdapter.GridViewHolder) {
                // The cast depends on getItemViewType sending VrData entries to this holder.
                final VrData item = (VrData) items.get(position);
                TravelVrListAdAdapter.GridViewHolder gholder = (TravelVrListAdAdapter.GridViewHolder) holder;

                gholder.titleTextView.setText(item.getTitle());
                // VR entries have no summary. The second text line is hidden on every VR bind, so
                // recycled cards stay consistent.
                gholder.titleTextView2.setVisibility(View.GONE);
                // Over 7 characters, the name is cut to 6 plus "...", so "abcdefgh" shows as
                // "abcdef...".
                if (item.getUname().length() > 7) {
                    gholder.tv_name.setText(item.getUname().substring(0, 6) + "...");
                } else {
                    gholder.tv_name.setText(item.getUname());
                }
                gholder.tv_like.setText(item.getLikeCount());
                Glide.with(context)
                        .load(item.getAvatarImage())
                        .circleCrop()
                        .into(gholder.iv_placeholder);
                Glide.with(context)
                        .load(item.getCoverImage())
                        .into(gholder.imageView);
                gholder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);
                // 布局完成后读取item的高度并回调
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the read until after layout, because getHeight returns 0
                        // before then. Each card bound overwrites itemHeight in turn.
                        itemHeight = holder.itemView.getHeight();
                        if (onItemHeightRetrievedListener != null) {
                            onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                        }
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The list is read at the bound position when the tap happens.
                        listener.onItemClick((VrData) items.get(position));
                    }
                });
            } else if (holder instanceof TravelVrListAdAdapter.AdViewHolder) {
                TTNativeExpressAd mTTAd = (TTNativeExpressAd) items.get(position);
                TravelVrListAdAdapter.AdViewHolder mHolder = (TravelVrListAdAdapter.AdViewHolder) holder;
                // If the SDK returns no view, the container keeps whatever it held.
                View expressAdView = mTTAd.getExpressAdView();
                if (expressAdView != null) {
                    //判空进行移除，防止遍历所有的广告view的时候进行重新添加广告时候出现问题（添加已经存在的广告）
                    mHolder.iv_listitem_express.removeAllViews();
                    // addView throws IllegalStateException when the view already has a parent. An
                    // ad view still attached elsewhere is taken from there first.
                    ToolUtils.removeFromParent(expressAdView);
                    //开始添加到指定的广告容器中
                    mHolder.iv_listitem_express.addView(expressAdView);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<Object> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * clear runs before addAll, so the argument must not be the held list itself.
     */
    public void reloadItems(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Last height recorded by a posted measurement, or 0 before any has run.
     */
    public int getItemHeight() {
        return itemHeight;
    }

    public void setOnItemClickListener(TravelVrListAdAdapter.OnItemClickListener listener) {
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

    static class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Emptied and refilled with the ad's view on each ad bind.
         */
        FrameLayout iv_listitem_express;

        public AdViewHolder(View itemView) {

            super(itemView);
            iv_listitem_express = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

}
