/*
 * Shows a full-screen popup listing service addresses and reports the tapped one to a registered
 * listener. The list starts with the address passed to the constructor, followed by every row
 * returned by ServingAddrDb. That combined list feeds both ChooseCarAddrLtvAdp and the row click
 * handler. The popup reuses the car-type layout, with its carTypeLtv and cancelBtn ids. It is
 * shown centred over anchorView before the constructor returns, so the listener is attached
 * afterwards through the setter.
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
import com.ks.grabone.client.adapter.ChooseCarAddrLtvAdp;
import com.ks.grabone.client.db.ServingAddrDb;
import com.ks.grabone.client.entry.ServingAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseServingAddrPop extends PopupWindow {
	/** 地址列表 */
	private ListView carTypeLtv;
	/** 取消按钮 */
	private Button cancelBtn;
	/** 用户使用 ， 传入数据库的数据 */
	private List<ServingAddrInfo> carAddrInfoList = new ArrayList<ServingAddrInfo>();
	/** 服务地址数据操作 */
	private ServingAddrDb servingAddrDb;
	/** 服务地址适配器 */
	private ChooseCarAddrLtvAdp carAddrLtvAdp;
	/** 服务地址选择 点击监听 */
	private ChooseServingAddrClickListener clickListener;

	public ChooseServingAddrPop(Context context, View anchorView,
			ServingAddrInfo addrInfo) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_choose_car_type, null);
		// 初始化控件内容
		carTypeLtv = (ListView) contentView.findViewById(R.id.carTypeLtv);
		cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		servingAddrDb = new ServingAddrDb();
		// Adding the caller's address first keeps it at position 0, and database addresses follow
		// in the order the query returns them. For example, with two saved rows, tapping position
		// 2 yields the second saved address.
		carAddrInfoList.add(addrInfo);
		List<ServingAddrInfo> servingAddrInfos = servingAddrDb.getServingAddrInfos();
		for (ServingAddrInfo servingAddrInfo : servingAddrInfos) {
			carAddrInfoList.add(servingAddrInfo);
		}
		carAddrLtvAdp = new ChooseCarAddrLtvAdp(context, carAddrInfoList);
		carTypeLtv = (ListView) contentView.findViewById(R.id.carTypeLtv);
		carTypeLtv.setAdapter(carAddrLtvAdp);
		carTypeLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (clickListener != null) {
					// The position indexes carAddrInfoList, the same list the adapter displays, so
					// a row and its item stay in step. A missing listener only skips the callback;
					// the popup closes on every tap.
					clickListener.carLocClick(carAddrInfoList.get(position));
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

	/**
	 * Replaces any earlier listener; it is read only when a row is tapped, so it can be set after
	 * the popup is already showing.
	 */
	public void setChooseServingAddrClickListener(
			ChooseServingAddrClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 服务地址 点击监听
	 *
	 */
	public interface ChooseServingAddrClickListener {
		public void carLocClick(ServingAddrInfo addrInfo);
	}
}
