/*
 * Full-screen two-choice popup that shows itself during construction, with a look button and an
 * un-look button. Each button dismisses the popup and then calls the matching
 * IsLookCarPopClickListener method, if one has been set.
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

import com.ks.grabone.client.R;

public class ServingBeforePop extends PopupWindow implements OnClickListener {
	private Context context;
	private IsLookCarPopClickListener clickListener;

	public ServingBeforePop(Context context, View view) {
		super();
		// Only the two buttons are looked up; all other content comes from the layout.
		View v = LayoutInflater.from(context).inflate(
				R.layout.pop_serving_before, null);
		Button lookBtn = (Button) v.findViewById(R.id.lookBtn);
		lookBtn.setOnClickListener(this);
		Button unLookBtn = (Button) v.findViewById(R.id.unLookBtn);
		unLookBtn.setOnClickListener(this);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setSplitTouchEnabled(false);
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
		// Both cases close the popup before the callback runs.
		case R.id.unLookBtn:
			dismiss();
			if (clickListener != null) {
				clickListener.unLookClick();
			}
			break;

		case R.id.lookBtn:
			dismiss();
			if (clickListener != null) {
				clickListener.lookClick();
			}
			break;

		default:
			break;
		}
	}

	public void setIsLookCarPopClickListener(
			IsLookCarPopClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Neither method fires when the popup closes other than through its two buttons.
	 */
	public interface IsLookCarPopClickListener {
		void lookClick();

		void unLookClick();
	}
}
