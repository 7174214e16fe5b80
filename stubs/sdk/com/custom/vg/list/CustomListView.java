/*
 * Stand-in for the custom-vg library's CustomListView: a plain view group. The app only shows
 * and hides it and never gives it an adapter, so it stays empty, as high as its padding.
 */
package com.custom.vg.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CustomListView extends ViewGroup {
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
