/*
 * Stand-in for the custom-vg library's CustomAdapter: the base of the app's keyword adapter
 * (getCount, getItem, getItemId and getView come from BaseAdapter).
 */
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {
}
