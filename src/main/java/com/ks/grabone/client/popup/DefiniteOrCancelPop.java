/*
 * Full-screen confirmation popup that shows itself during construction, with a title, a message
 * and two button labels supplied by the caller. Either button closes the popup first and then
 * calls the matching method of DefiniteOrCancelPopClickListener, if one has been set.
 */
package com.ks.grabone.client.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ks.grabone.client.R;

public class DefiniteOrCancelPop extends PopupWindow implements
		OnClickListener {
	private Context context;
	private DefiniteOrCancelPopClickListener clickListener;

	public DefiniteOrCancelPop(Context context, View view, String title,
			String content, String cancel, String definite) {
		super();
		// The four strings are placed as given, with no defaults when one is empty.
		View v = LayoutInflater.from(context).inflate(
				R.layout.pop_definite_or_cancel, null);
		TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
		TextView contentTxt = (TextView) v.findViewById(R.id.contentTxt);
		Button cancelBtn = (Button) v.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		Button definiteBtn = (Button) v.findViewById(R.id.definiteBtn);
		definiteBtn.setOnClickListener(this);
		titleTxt.setText(title);
		contentTxt.setText(content);
		cancelBtn.setText(cancel);
		definiteBtn.setText(definite);
		// The popup fills the parent in both directions and is shown centered on the window that
		// holds view.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setAnimationStyle(android.R.style.Animation_Dialog);
		setTouchable(true);
		setFocusable(true);
		setContentView(v);
		showAtLocation(view, Gravity.CENTER, 0, 0);
		update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// dismiss runs before the callback, so the listener runs with the popup already closed.
		case R.id.cancelBtn:
			dismiss();
			if (clickListener != null) {
				clickListener.cancelClick();
			}
			break;

		case R.id.definiteBtn:
			dismiss();
			if (clickListener != null) {
				clickListener.definiteClick();
			}
			break;

		default:
			break;
		}
	}

	public void setDefiniteOrCancelPopClickListener(DefiniteOrCancelPopClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * cancelClick fires only from the cancel button; nothing here calls it when the popup closes
	 * any other way.
	 */
	public interface DefiniteOrCancelPopClickListener {
		void definiteClick();
		void cancelClick();
	}
}
