/*
 * Shows a full-screen popup listing the vehicle types read from CarTypeDb and reports the tapped
 * one to a registered listener. The constructor does all the work. It copies the database rows
 * into carTypeInfoList and binds that list, with the isSelf flag, to ChooseCarTypeLtvAdp. It then
 * wires the rows and the cancel button and shows the popup centred over anchorView. Because the
 * popup is already visible when the constructor returns, the listener is registered afterwards
 * through the setter. That still works, since the listener is read only when a row is tapped.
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
import com.ks.grabone.client.adapter.ChooseCarTypeLtvAdp;
import com.ks.grabone.client.db.CarTypeDb;
import com.ks.grabone.client.entry.CarTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarTypePop extends PopupWindow {
	/** 类型列表 */
	private ListView carTypeLtv;
	/** 取消按钮 */
	private Button cancelBtn;
	/** 用户使用 ， 传入数据库的数据 */
	private List<CarTypeInfo> carTypeInfoList = new ArrayList<CarTypeInfo>();
	/** 车辆类型适配器 */
	private ChooseCarTypeLtvAdp carTypeLtvAdp;
	/** 车辆类型选择 点击监听 */
	private ChooseCarTypeClickListener clickListener;

	public ChooseCarTypePop(Context context, View anchorView, boolean isSelf) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_choose_car_type, null);
		// 初始化控件内容
		carTypeLtv = (ListView) contentView.findViewById(R.id.carTypeLtv);
		cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		CarTypeDb carTypeDb = new CarTypeDb();
		List<CarTypeInfo> carTypeInfos = carTypeDb.getCarTypeInfos();
		for (CarTypeInfo carTypeInfo : carTypeInfos) {
			carTypeInfoList.add(carTypeInfo);
		}
		carTypeLtvAdp = new ChooseCarTypeLtvAdp(context,carTypeInfoList,isSelf);
		carTypeLtv = (ListView) contentView.findViewById(R.id.carTypeLtv);
		carTypeLtv.setAdapter(carTypeLtvAdp);
		carTypeLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing listener just skips the callback; every row tap still dismisses the
				// popup.
				if (clickListener != null) {
					clickListener.carTypeClick(carTypeInfoList.get(position));
				}
				dismiss();
			}
		});
		cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Filling the parent in both directions makes the popup cover the anchor's window, and
		// outside touches are switched off, so only a row tap or the cancel button closes it.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);

		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setSplitTouchEnabled(false);
		setAnimationStyle(android.R.style.Animation_Dialog);
		setTouchable(true);
		setFocusable(true);
		setContentView(contentView);
		// Shown centred over anchorView's window at once; anchorView must already be attached to a
		// window.
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		update();
	}

	/**
	 * Replaces any earlier listener; passing null turns off reporting, but rows still close the
	 * popup.
	 */
	public void setChooseCarTypeClickListener(
			ChooseCarTypeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 车辆类型 点击监听
	 *
	 */
	public interface ChooseCarTypeClickListener {
		public void carTypeClick(CarTypeInfo info);
	}
}
