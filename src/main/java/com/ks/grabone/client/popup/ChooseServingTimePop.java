/*
 * Shows a full-screen popup listing caller-supplied service times and reports the tapped entry
 * through ChooseServingTimePopListener. The constructor keeps the caller's list rather than a copy
 * and hands it to ChooseServingTimeLtvAdp. It wires the rows and the cancel button, then shows
 * itself centred over anchorView, so the listener is registered afterwards. getServingTimeInfo is
 * a separate static helper that produces no entries.
 */
package com.ks.grabone.client.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ks.grabone.client.R;
import com.ks.grabone.client.adapter.ChooseServingTimeLtvAdp;
import com.ks.grabone.client.entry.ServingTimeInfo;
import com.ks.grabone.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChooseServingTimePop extends PopupWindow implements
		View.OnClickListener {
	/** 完成时间列表 */
	private ListView completeTimeLtv;
	/** 取消按钮 */
	private Button cancelBtn;
	/** 点击项 监听 */
	private ChooseServingTimePopListener listener;
	/** 传入的可选完成时间 */
	private List<ServingTimeInfo> timeInfoList = new ArrayList<ServingTimeInfo>();
	/** 时选择情况 adapter */
	private ChooseServingTimeLtvAdp timeAdp;

	public ChooseServingTimePop(Context context, View anchorView,
			List<ServingTimeInfo> timeInfos) {
		// Replaces the empty initial list with the caller's own instance. The adapter and the
		// click handler therefore both read that same list, and a tapped position maps to the item
		// shown in that row.
		this.timeInfoList = timeInfos;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_choose_serving_time, null);
		// 初始化控件内容
		completeTimeLtv = (ListView) contentView
				.findViewById(R.id.completeTimeLtv);
		cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		timeAdp = new ChooseServingTimeLtvAdp(context, timeInfoList);
		completeTimeLtv.setAdapter(timeAdp);
		completeTimeLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing listener skips the callback, but the popup still dismisses on every
				// row tap.
				if (null != listener) {
					listener.timeClick(timeInfoList.get(position));
				}
				dismiss();
			}
		});
		// Routes the cancel button to this class's onClick, whose switch ignores any other id.
		cancelBtn.setOnClickListener(this);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setSplitTouchEnabled(false);
		setAnimationStyle(android.R.style.Animation_Dialog);
		setTouchable(true);
		setFocusable(true);
		setContentView(contentView);
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		update();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			dismiss();
			break;

		default:
			break;
		}
	}

	public void setChooseServingTimePopListener(
			ChooseServingTimePopListener listener) {
		this.listener = listener;
	}

	/**
	 * 服务时间 点击监听
	 *
	 */
	public interface ChooseServingTimePopListener {
		public void timeClick(ServingTimeInfo timeInfo);
	}

	/**
	 * Reads the current hour and minute only to log them and returns a new empty list, so a popup
	 * built from its result shows no rows.
	 */
	public static List<ServingTimeInfo> getServingTimeInfo() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		LogUtil.LogD("获取时间，当前时间：" + hour + "时" + minute + "分");
		return new ArrayList<ServingTimeInfo>();
	}
}
