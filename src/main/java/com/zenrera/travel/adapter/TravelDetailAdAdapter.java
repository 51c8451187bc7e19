/*
 * Mixes travel-guide posts (DetailData) and express ads (TTNativeExpressAd) in one list of Object.
 * getItemViewType picks a type from each object's class, onCreateViewHolder inflates either a post
 * card or an ad container for that type, and onBindViewHolder casts the item back to match the
 * holder. Post rows report taps and their laid-out height to listeners, while ad rows host the
 * view supplied by the ad object. addItems appends and reloadItems replaces the list contents;
 * both redraw every row.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrera.travel.R;
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.jsoup.Jsoup;

public class TravelDetailAdAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType only ever returns 0 or 7 from these; onCreateViewHolder maps every ad
     * constant to the same ad layout.
     */
    private static final int ITEM_VIEW_TYPE_NORMAL = 0; // 正常内容类型
    private static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1; // 组图广告类型
    private static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2; // 小图广告类型
    private static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3; // 大图广告类型
    private static final int ITEM_VIEW_TYPE_VIDEO = 4; // 视频广告类型
    private static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5; // 竖版大图广告类型
    private static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6; // 竖版视频广告类型
    private static final int ITEM_VIEW_TYPE_ONEPOINTFIVE = 7; // 模板广告类型

    /**
     * Entries are expected to be DetailData or TTNativeExpressAd; anything else gets view type 0,
     * a post card, and then fails the DetailData cast when bound.
     */
    private List<Object> items;  // Object类型以容纳不同类型的数据
    private OnItemClickListener listener;
    private Context context;
    /**
     * Overwritten by every post row that is laid out, so it holds the height of whichever row was
     * measured last.
     */
    private int itemHeight;//用于存储视图的高度
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;
    private SharedPreferencesManager spm;

    public TravelDetailAdAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        spm = new SharedPreferencesManager(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_ONEPOINTFIVE:
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
                View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                return new AdViewHolder(view);
            case ITEM_VIEW_TYPE_NORMAL:
            // Unknown view types also get the post card layout.
            default:
                View view1 = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
                return new GridViewHolder(view1);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items != null) {
            if (holder instanceof GridViewHolder) {
                // The cast matches the holder type because getItemViewType returned NORMAL for
                // DetailData entries.
                DetailData item = (DetailData) items.get(position);
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                if (item.getSubject() != null && !item.getSubject().isEmpty()) {
                    gridViewHolder.titleTextView.setText(item.getSubject());
                } else {
                    // Posts with a null or empty subject get this fixed title instead.
                    gridViewHolder.titleTextView.setText("旅行地图攻略");
                }
                // Jsoup strips HTML tags so the excerpt is plain text.
                String content = Jsoup.parse(item.getContent()).text();
                // A 25-character text shows its first 20 characters plus "...", 23 in all; text of
                // 20 characters or fewer is shown whole.
                if (content.length() > 20) {
                    gridViewHolder.titleTextView2.setText(content.substring(0, 20) + "...");
                } else {
                    gridViewHolder.titleTextView2.setText(content);
                }
                // Names over 7 characters are cut to 6 plus "...", so an 8-character name shows 6
                // characters and "...", while a 7-character name is shown whole.
                if (item.getUsername().length() > 7) {
                    gridViewHolder.tv_name.setText(item.getUsername().substring(0, 6) + "...");
                } else {
                    gridViewHolder.tv_name.setText(item.getUsername());
                }
                gridViewHolder.tv_like.setText(item.getLikes());
                // The avatar is cropped to a circle before it goes into the small image view.
                Glide.with(context).load(item.getAvatar()).circleCrop().into(gridViewHolder.iv_placeholder);
                // 使用Glide加载网络图片
                Glide.with(context).load(item.getImg()).into(gridViewHolder.imageView);
                // 左上角和右上角设置圆角值，其余角为0
                gridViewHolder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);
                // post runs after the pending layout pass, so getHeight returns the measured
                // height instead of 0 for a freshly bound row; the callback fires once per bind.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        itemHeight = holder.itemView.getHeight(); // 获取视图的高度
                        if (onItemHeightRetrievedListener != null) {
                            onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight); // 回调高度
                        }
                    }
                });
                // The clicked post is read again at the position captured during this bind.
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick((DetailData) items.get(position));
                    }
                });
            } else if (holder instanceof AdViewHolder) {
                // The cast matches because getItemViewType returns the ad type only for
                // TTNativeExpressAd entries.
                TTNativeExpressAd adData = (TTNativeExpressAd) items.get(position);
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // When the ad has no view, the container is left as it was, including any ad from
                // a recycled row.
                View expressAdView = adData.getExpressAdView();
                if (expressAdView != null) {
                    // Clears whatever ad a recycled container held before the new one is added.
                    adViewHolder.iv_listitem_express.removeAllViews();
                    // A View can have only one parent. If the ad view is still attached elsewhere
                    // it is taken from there first, so it shows in this slot.
                    ToolUtils.removeFromParent(expressAdView);
                    adViewHolder.iv_listitem_express.addView(expressAdView);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends to the list given to the constructor, so the caller's list grows too, then redraws
     * all rows.
     */
    public void addItems(List<Object> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * clear runs first, so passing the adapter's own list object would leave it empty.
     */
    public void reloadItems(List<Object> newItems) {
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

    /**
     * Holds the single FrameLayout that receives each ad's view.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout iv_listitem_express;

        public AdViewHolder(View itemView) {
            super(itemView);
            iv_listitem_express = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    /**
     * Returns 0 until a post row has been laid out at least once.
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

    // 定义一个接口用于处理高度回调
    public interface OnItemHeightRetrievedListener {
        void onItemHeightRetrieved(int height);
    }

    // 设置高度回调的方法
    public void setOnItemHeightRetrievedListener(OnItemHeightRetrievedListener listener) {
        this.onItemHeightRetrievedListener = listener;
    }

    /**
     * 根据item对象的类型返回对应的ViewType。
     */
    @Override
    public int getItemViewType(int position) {
        // Classes are checked in order; DetailData maps to the post type and the express ad to the
        // template ad type.
        if (items.get(position) instanceof DetailData) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else if (items.get(position) instanceof TTNativeExpressAd) {
            return ITEM_VIEW_TYPE_ONEPOINTFIVE;
        }
        // The superclass returns 0, the same value as the post type.
        return super.getItemViewType(position);
    }
}
