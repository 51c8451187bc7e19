/*
 * The loading flag gates the listener. onScrolled sets it before calling onLoadMore, so further
 * scroll events at the bottom do nothing until setLoadingFinish clears it.
 */
package com.zenrera.travel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that calls its ILoadMoreListener once when it is scrolled to the end, and again only
 * after setLoadingFinish says the page has arrived.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private ILoadMoreListener loadMoreListener;
    private boolean loading;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Call this after every page, failed ones included. Otherwise loading stays true and no
     * further load is ever asked for.
     */
    public void setLoadingFinish() {
        loading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false once the list cannot move further down. A list shorter
        // than the view also counts as being at the end.
        if (loadMoreListener != null && !loading && !canScrollVertically(1)) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
