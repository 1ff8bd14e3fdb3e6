/*
 * Callback interface with a single no-argument method that an owner calls to request more items.
 */
package com.brarato.neem.listeners;

public interface OnLoadMoreListener {
    void onLoadMore();
}
