/*
 * Shows a full-screen popup listing the tool addresses passed in by the caller and reports the
 * tapped one through ChooseToolAddrListener. The caller's list is used directly by both
 * ChooseToolAddrLtvAdp and the row click handler, so row positions map one to one onto its items.
 * The popup is shown centred over anchorView inside the constructor, so the listener is attached
 * afterwards. That works because the listener is read only at tap time.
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
import com.ks.grabone.client.adapter.ChooseToolAddrLtvAdp;
import com.ks.grabone.client.entry.ToolAddrInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseToolAddrPop extends PopupWindow implements View.OnClickListener {
	/** 地址选项卡 */
	private ListView toolAddrLtv;
	/** 取消 */
	private Button cancelBtn;
	/** 地址选项 监听 */
	private ChooseToolAddrListener listener;

	/**
	 * Starts empty, but the constructor replaces it with the caller's list, so no copy is kept.
	 */
	private List<ToolAddrInfo> toolAddrInfoList = new ArrayList<ToolAddrInfo>();
	/** 地址选项适配器 */
	private ChooseToolAddrLtvAdp toolAddrAdp;

	public ChooseToolAddrPop(Context context, View anchorView,
			List<ToolAddrInfo> toolAddrInfos) {
		this.toolAddrInfoList = toolAddrInfos;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_choose_tool_addr, null);
		toolAddrLtv = (ListView) contentView.findViewById(R.id.toolAddrLtv);
		cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		toolAddrAdp = new ChooseToolAddrLtvAdp(context, toolAddrInfoList);
		toolAddrLtv.setAdapter(toolAddrAdp);
		toolAddrLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing listener just skips the callback; any row tap still dismisses the
				// popup.
				if (listener != null) {
					listener.toolAddrClick(toolAddrInfoList.get(position));
				}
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

	@Override
	public void onClick(View view) {
		// Only the cancel button is registered with this listener, so the popup's own views never
		// reach the default branch.
		switch (view.getId()) {
		case R.id.cancelBtn:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener; a null listener leaves row taps closing the popup without a
	 * callback.
	 */
	public void setChooseToolAddrListener(ChooseToolAddrListener listener) {
		this.listener = listener;
	}

	public interface ChooseToolAddrListener {
		public void toolAddrClick(ToolAddrInfo toolAddrInfo);
	}
}
