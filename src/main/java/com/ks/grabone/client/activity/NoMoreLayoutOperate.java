/*
 * Builds a list footer from no_more_layout, holding a progress bar and a text, and switches it
 * between the loading, no-more and hidden looks through setState. The layout is inflated once in
 * the constructor, and getNoMoreLayout hands that single instance to the caller to attach.
 */
package com.ks.grabone.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ks.grabone.client.R;

/**
 * 没有更多布局的操作
 */
public class NoMoreLayoutOperate {
	
	/**
	 * 正常
	 */
	public static final int STATE_NORMAL = 0;
	/**
	 * 正在加载
	 */
	public static final int STATE_LOADING = 1;
	/**
	 * 没有更多了
	 */
	public static final int STATE_NO_MORE = 2;
	/**
	 * 隐藏
	 */
	public static final int STATE_HIDE = 3;

	@SuppressWarnings("unused")
	private Context mContext;
	private LayoutInflater mInflater;

	private RelativeLayout mNoMoreLayout;
	private ProgressBar mProgressBar;
	private TextView mNoMMoreTxt;

	/** 是否有更多 */
	private boolean isMore;

	public NoMoreLayoutOperate(Context context) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		mNoMoreLayout = (RelativeLayout) mInflater.inflate(R.layout.no_more_layout, null);
		mProgressBar = (ProgressBar) mNoMoreLayout.findViewById(R.id.pbr);
		mNoMMoreTxt = (TextView) mNoMoreLayout.findViewById(R.id.txt);
	}

	/**
	 * 获取布局
	 * */
	public RelativeLayout getNoMoreLayout() {
		return mNoMoreLayout;
	}

	/**
	 * 设置状态
	 * @param state
	 * 					正常，正在加载，没有更多，隐藏
	 */
	public void setState(int state) {

		switch (state) {
			// STATE_NORMAL leaves both views as they are, and values outside the four constants
			// are ignored.
			case STATE_NORMAL:
				break;

			case STATE_LOADING:
				mProgressBar.setVisibility(View.VISIBLE);
				mNoMMoreTxt.setVisibility(View.VISIBLE);
				mNoMMoreTxt.setText("正在加载...");
				break;

			case STATE_NO_MORE:
				mProgressBar.setVisibility(View.GONE);
				mNoMMoreTxt.setVisibility(View.VISIBLE);
				mNoMMoreTxt.setText("没有更多了噢");
				break;

			// Hides the inner views rather than the layout itself, so the footer keeps its place
			// in the list.
			case STATE_HIDE:
				mProgressBar.setVisibility(View.GONE);
				mNoMMoreTxt.setVisibility(View.GONE);
				break;
		}
	}
}
