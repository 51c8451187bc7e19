/*
 * Feeds a RecyclerView with a mixed list of travel notes (DetailData) and ads (TTNativeExpressAd)
 * from the ad SDK. getItemViewType picks a row type from each element's class, and
 * onCreateViewHolder inflates either the note card or an ad container. onBindViewHolder fills a
 * note card, showing or hiding its title and resizing the HTML description to match. For an ad it
 * moves the SDK's view into the container instead. The constructor's list is held by reference, so
 * addItems and reloadItems change the caller's list. Card height and clicks go out through two
 * optional listeners.
 */
package com.zenrera.travel.adapter;

import android.content.Context;
import android.text.Html;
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

public class TravelNoteAdAdapter extends RecyclerView.Adapter {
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
    /**
     * Holds DetailData and TTNativeExpressAd elements in display order; each element's class
     * decides its row type.
     */
    private List<Object> items;
    private Context context;
    private OnItemClickListener listener;
    private SharedPreferencesManager spm;
    /**
     * Shared by all rows: pixel height of whichever note card was measured last, 0 until a posted
     * measurement runs.
     */
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;

    public TravelNoteAdAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.spm = new SharedPreferencesManager(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All ad codes share one container layout; any other code, 0 included, gets the note card.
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
                View view = LayoutInflater.from(context).inflate(R.layout.item_note, parent, false);
                return new GridViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        // The holder's class follows from the view type, which follows from the element's class,
        // so the casts below match.
        if (holder instanceof GridViewHolder) {
            DetailData item = (DetailData) items.get(position);
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            // Both branches set visibility and the line limit because holders are recycled;
            // otherwise a card bound without a title would stay GONE when rebound to a row that
            // has one. With a subject, the description gets 2 lines under the title. Without one,
            // the title is hidden and the description gets 3.
            if (item.getSubject() != null && !item.getSubject().isEmpty()) {
                gridViewHolder.titleTextView.setText(item.getSubject());
                gridViewHolder.titleTextView.setVisibility(View.VISIBLE);
                gridViewHolder.titleTextView2.setMaxLines(2);
            } else {
                gridViewHolder.titleTextView.setText("旅行地图攻略");
                gridViewHolder.titleTextView.setVisibility(View.GONE);
                gridViewHolder.titleTextView2.setMaxLines(3);
            }
            // Html.fromHtml turns the content's markup into styled text, so tags are rendered
            // instead of shown literally.
            gridViewHolder.titleTextView2.setText(Html.fromHtml(item.getContent()));
            gridViewHolder.tv_name.setText(item.getUsername());
            gridViewHolder.tv_like.setText(item.getLikes());
            // Glide loads asynchronously; a new load into a recycled ImageView replaces the old
            // row's request, and circleCrop makes the avatar round.
            Glide.with(context)
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(gridViewHolder.iv_placeholder);
            Glide.with(context)
                    .load(item.getImg())
                    .into(gridViewHolder.imageView);
            // Passes 10 converted by ToolUtils.dpToPx as the first and third radius arguments and
            // 0 as the second and fourth.
            gridViewHolder.imageView.setCornerRadius(ToolUtils.dpToPx(10), 0, ToolUtils.dpToPx(10), 0);
            // 获取 item 的高度
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // Overwrites the shared field, so it holds whichever card's measurement ran
                    // last.
                    itemHeight = holder.itemView.getHeight();
                    // 如果有回调接口，传递高度值
                    if (onItemHeightRetrievedListener != null) {
                        onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                    }
                }
            });

            // The listener is read at click time, so one set after binding still receives clicks.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick((DetailData) items.get(position));
                }
            });
        } else {
            if (holder instanceof AdViewHolder) {
                // Only a TTNativeExpressAd element leads to an AdViewHolder, so this cast matches.
                TTNativeExpressAd mTTAd = ((TTNativeExpressAd) items.get(position));
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                View view = mTTAd.getExpressAdView();
                // With no view from the SDK, the container is left as it is.
                if (view != null) {
                    // Drops whatever ad this recycled container showed for its previous position.
                    adViewHolder.iv_listitem_express.removeAllViews();
                    // A View can have only one parent, and adding an attached one throws
                    // IllegalStateException. If the ad view is still attached elsewhere, it is
                    // taken from there first.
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
     * Appends and rebinds every row; e.g. 6 held items plus 3 new ones give getItemCount 9, all
     * redrawn.
     */
    public void addItems(List<Object> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    /**
     * Clearing first makes the new list replace the old contents; the caller's list, being the
     * same object, changes too.
     */
    public void reloadItems(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged(); // 通知适配器数据已更改
    }

    /**
     * Looks up the note card's child views once per inflated view, so binding does not repeat
     * findViewById.
     */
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
     * Last posted measurement in pixels; 0 before any note card has been laid out.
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
     * Called with a card's pixel height once for each bind of a note card, after its layout.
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
     * Holds only the FrameLayout that hosts an ad's SDK-supplied view.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout iv_listitem_express;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_listitem_express = itemView.findViewById(R.id.iv_listitem_express);
        }
    }
}
