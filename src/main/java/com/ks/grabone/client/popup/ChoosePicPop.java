/*
 * Shows a full-screen popup with camera, album and cancel buttons and forwards the choice through
 * ChoosePicPopClickListener. The constructor routes all three buttons to this class's onClick and
 * then shows itself centred over anchorView. The listener is therefore set through the setter
 * after construction.
 */
package com.ks.grabone.client.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ks.grabone.client.R;

public class ChoosePicPop extends PopupWindow implements View.OnClickListener {
	/** 上下文对象 */
	private Context context;
	/** 监听 */
	private ChoosePicPopClickListener clickListener;

	public ChoosePicPop(Context context, View anchorView) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_choose_pic, null);
		// 初始化控件内容
		Button camareBtn = (Button) contentView.findViewById(R.id.camareBtn);
		camareBtn.setOnClickListener(this);
		Button albumBtn = (Button) contentView.findViewById(R.id.albumBtn);
		albumBtn.setOnClickListener(this);
		Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);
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
		// Each branch dismisses before calling back, so the popup is already closed by the time
		// the listener runs.
		switch (view.getId()) {
		case R.id.cancelBtn:
			dismiss();
			break;
		case R.id.albumBtn:
			dismiss();
			// 相册 选取图片
			clickListener.albumBtn();
			break;
		case R.id.camareBtn:
			dismiss();
			// 相机 拍摄图片
			clickListener.camareBtn();
			break;

		default:
			break;
		}
	}

	/**
	 * The stored listener is read only on a button tap, so setting it right after construction is
	 * early enough.
	 */
	public void setChoosePicPopClickListener(
			ChoosePicPopClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ChoosePicPopClickListener {
		/** 相机 拍摄图片 */
		public void camareBtn();

		/** 相册 选取图片 */
		public void albumBtn();

	}
}
