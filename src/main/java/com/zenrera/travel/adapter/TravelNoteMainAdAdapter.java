/*
 * Shows a mixed list of DetailData notes and TTNativeExpressAd objects in a RecyclerView.
 * getItemViewType picks a view type from each entry's class, and onCreateViewHolder inflates
 * either a note card or an ad container for it. onBindViewHolder then fills whichever holder class
 * it receives. The adapter keeps the caller's list itself, so addItems and reloadItems change that
 * list and redraw every row. Each bound note card reports its laid-out height through the shared
 * itemHeight field and an optional listener.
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
import com.zenrera.travel.entity.DetailData;
import com.zenrera.travel.utils.SharedPreferencesManager;
import com.zenrera.travel.utils.ToolUtils;
import com.zenrera.travel.view.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import static org.jsoup.Jsoup.parse;

public class TravelNoteMainAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The same list object passed to the constructor, not a copy. Entries are DetailData or
     * TTNativeExpressAd, and getItemCount reads the list with no null check.
     */
    private List<Object> items;
    private OnItemClickListener listener;

    private SharedPreferencesManager spm;
    /**
     * Pixel height of the most recently measured note card. Every bind overwrites it, and it is 0
     * until the first posted measurement runs.
     */
    private int itemHeight;
    private OnItemHeightRetrievedListener onItemHeightRetrievedListener;
    public interface OnItemClickListener {
        void onItemClick(DetailData item);
    }

    /**
     * Because the reference is kept as is, the list must be mutable for addItems and reloadItems,
     * and the caller sees their edits.
     */
    public TravelNoteMainAdAdapter(Context context, List<Object> items) {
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
        // Only 0 (a DetailData note) and 7 (a TTNativeExpressAd) are produced here, so types 1 to
        // 6 are never returned. Any other class falls through to the base adapter, which returns 0
        // and so gets the note card layout.
        if (items.get(position) instanceof DetailData) {
            return ITEM_VIEW_TYPE_NORMAL;
        } else if (items.get(position) instanceof TTNativeExpressAd) {
            return ITEM_VIEW_TYPE_ONEPOINTFIVE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Types 1 through 7 all share the ad layout with its FrameLayout container, while type 0 and
     * any unknown type get item_detail. onBindViewHolder branches on the holder class chosen here.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_GROUP_PIC_AD:
            case ITEM_VIEW_TYPE_SMALL_PIC_AD:
            case ITEM_VIEW_TYPE_LARGE_PIC_AD:
            case ITEM_VIEW_TYPE_VIDEO:
            case ITEM_VIEW_TYPE_VERTICAL_IMG:
            case ITEM_VIEW_TYPE_VIDEO_VERTICAL:
            case ITEM_VIEW_TYPE_ONEPOINTFIVE:
                View adView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                return new TravelNoteMainAdAdapter.AdViewHolder(adView);
            case ITEM_VIEW_TYPE_NORMAL:
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.item_detail, parent, false);
                return new TravelNoteMainAdAdapter.GridViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (items != null) {
            if (holder instanceof TravelNoteMainAdAdapter.GridViewHolder) {
                final DetailData item = (DetailData) items.get(position);
                TravelNoteMainAdAdapter.GridViewHolder gholder = (TravelNoteMainAdAdapter.GridViewHolder) holder;

                if (item.getSubject() != null && !item.getSubject().isEmpty()) {
                    gholder.titleTextView.setText(item.getSubject());
                } else {
                    gholder.titleTextView.setText("旅行地图攻略");
                }

                // Jsoup parses the content as HTML, and text() keeps only the visible text. More
                // than 20 characters is cut to the first 20 plus "...", so a 25-character text
                // shows as 23 characters.
                String desc = parse(item.getContent()).text();
                if (desc.length() > 20) {
                    gholder.titleTextView2.setText(desc.substring(0, 20) + "...");
                } else {
                    gholder.titleTextView2.setText(desc);
                }
                // Names over 7 characters keep only the first 6 plus "...". A 7-character name
                // shows whole, while "abcdefgh" becomes "abcdef...".
                if (item.getUsername().length() > 7) {
                    gholder.tv_name.setText(item.getUsername().substring(0, 6) + "...");
                } else {
                    gholder.tv_name.setText(item.getUsername());
                }

                gholder.tv_like.setText(item.getLikes());

                Glide.with(context)
                        .load(item.getAvatar())
                        .circleCrop()
                        .into(gholder.iv_placeholder);

                Glide.with(context)
                        .load(item.getImg())
                        .into(gholder.imageView);

                gholder.imageView.setCornerRadius(ToolUtils.dpToPx(10), ToolUtils.dpToPx(10), 0, 0);

                // 布局完成后读取item的高度并回调
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // View.post queues this on the UI thread to run after the pending layout
                        // pass, because a freshly inflated view reports height 0 during bind. Each
                        // card bound in a pass overwrites the field in turn, and the listener
                        // fires once per card.
                        itemHeight = holder.itemView.getHeight();
                        if (onItemHeightRetrievedListener != null) {
                            onItemHeightRetrievedListener.onItemHeightRetrieved(itemHeight);
                        }
                    }
                });

                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // The entry is looked up when the click happens, using the position
                        // captured at this bind.
                        listener.onItemClick((DetailData) items.get(position));
                    }
                });
            } else if (holder instanceof TravelNoteMainAdAdapter.AdViewHolder) {
                TTNativeExpressAd mTTAd = (TTNativeExpressAd) items.get(position);
                TravelNoteMainAdAdapter.AdViewHolder mHolder = (TravelNoteMainAdAdapter.AdViewHolder) holder;
                // When the SDK returns no view, the container is left untouched.
                View expressAdView = mTTAd.getExpressAdView();
                if (expressAdView != null) {
                    //判空进行移除，防止遍历所有的广告view的时候进行重新添加广告时候出现问题（添加已经存在的广告）
                    mHolder.iv_listitem_express.removeAllViews();
                    // addView throws IllegalStateException for a view that already has a parent.
                    // An ad view still attached to another container is therefore taken from it.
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
     * clear runs before addAll, so the argument must be a different list object; passing the held
     * list itself leaves the adapter empty.
     */
    public void reloadItems(List<Object> items) {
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

    static class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each ad bind empties this container before adding the ad's view.
         */
        FrameLayout iv_listitem_express;

        public AdViewHolder(View itemView) {

            super(itemView);
            iv_listitem_express = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

}
