/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): an item that
 * says which row type it is.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
