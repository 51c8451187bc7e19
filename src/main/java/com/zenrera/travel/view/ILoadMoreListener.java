/*
 * Declares one no-argument callback, onLoadMore, for implementers to run.
 */
package com.zenrera.travel.view;

public interface ILoadMoreListener {
    void onLoadMore();
}
