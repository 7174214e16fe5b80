/*
 * Stand-in for the XListView library's pull-to-refresh ListView, built in code: a header row at
 * position 0 and a footer row after the items. Pulling the list down from its top, or tapping
 * the header, refreshes (onRefresh); tapping the footer loads more (onLoadMore) until
 * setNoMore() or setFootHide(); a refresh shows the footer again.
 */
package org.com.cctest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HINT_NORMAL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_NO_MORE = "没有更多了";

	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean noMore;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		headerHint = new TextView(context);
		headerHint.setText(HINT_NORMAL);
		headerTime = new TextView(context);
		headerTime.setVisibility(View.GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		addHeaderView(header, null, true);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText(FOOTER_NORMAL);
		addFooterView(footer, null, true);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position == 0) {
			startRefresh();
		} else if (position == getCount() - 1) {
			startLoadMore();
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && getFirstVisiblePosition() == 0 && downY >= 0) {
				headerHint.setText(ev.getY() - downY > pullDistance() ? HINT_READY : HINT_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (getFirstVisiblePosition() == 0 && downY >= 0 && ev.getY() - downY > pullDistance()) {
				startRefresh();
			} else if (!refreshing) {
				headerHint.setText(HINT_NORMAL);
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** A pull of twice the header's height, or 100 px before layout, asks for a refresh. */
	private float pullDistance() {
		return Math.max(100, 2 * ((View) headerHint.getParent()).getHeight());
	}

	private void startRefresh() {
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		noMore = false;
		footer.setText(FOOTER_NORMAL);
		footer.setVisibility(View.VISIBLE);
		headerHint.setText(HINT_LOADING);
		listener.onRefresh();
	}

	private void startLoadMore() {
		if (loadingMore || noMore || footer.getVisibility() != View.VISIBLE || listener == null) {
			return;
		}
		loadingMore = true;
		footer.setText(HINT_LOADING);
		listener.onLoadMore();
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(HINT_NORMAL);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(noMore ? FOOTER_NO_MORE : FOOTER_NORMAL);
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	public void setFootHide() {
		footer.setVisibility(View.GONE);
	}

	public void setNoMore() {
		noMore = true;
		footer.setText(FOOTER_NO_MORE);
	}
}
