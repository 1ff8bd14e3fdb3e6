/*
 * Callback interface that reports a clicked position along with an integer type.
 */
package com.brarato.neem.listeners;

public interface OnItemClick {

    void onItemClick(int position,int type);
}
