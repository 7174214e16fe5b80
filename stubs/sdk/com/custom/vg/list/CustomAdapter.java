/*
 * Stand-in for the custom-vg library's CustomAdapter: the adapter a CustomListView takes its
 * child views from (getCount, getItem, getItemId and getView come from BaseAdapter).
 */
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
