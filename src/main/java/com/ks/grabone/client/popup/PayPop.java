/*
 * Full-screen payment popup that shows itself during construction, with the amount as text, two
 * payment buttons and a close button. A payment button calls the matching PayPopClickListener
 * method, if one is set, and then dismisses; the close button only dismisses.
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
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ks.grabone.client.R;

public class PayPop extends PopupWindow implements OnClickListener {
	private Context context;
	private PayPopClickListener clickListener;
	private TextView moneyTv;
	private Button alipayBtn, wxPayBtn;
	private ImageButton cancelIgb;

	public PayPop(Context context, View view, float money) {
		super();
		View v = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);
		moneyTv = (TextView) v.findViewById(R.id.moneyTv);
		alipayBtn = (Button) v.findViewById(R.id.alipayBtn);
		wxPayBtn = (Button) v.findViewById(R.id.wxPayBtn);
		cancelIgb = (ImageButton) v.findViewById(R.id.cancelIgb);
		alipayBtn.setOnClickListener(this);
		wxPayBtn.setOnClickListener(this);
		cancelIgb.setOnClickListener(this);
		// The float becomes text by plain concatenation, so 12.5f reads "12.5" and 3f reads "3.0",
		// with no currency formatting.
		moneyTv.setText(money + "");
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
		case R.id.cancelIgb:
			dismiss();
			break;

		// Here the callback runs before dismiss, while the popup is still showing.
		case R.id.alipayBtn:
			if (clickListener != null) {
				clickListener.alipayClick();
			}
			dismiss();
			break;

		case R.id.wxPayBtn:
			if (clickListener != null) {
				clickListener.wxPayClick();
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	public void setPayPopClickListener(PayPopClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Neither method receives the amount, so the caller relies on its own copy of money.
	 */
	public interface PayPopClickListener {
		void alipayClick();

		void wxPayClick();
	}
}
