/*
 * Full-screen tip popup that shows itself during construction, with three tip-amount buttons that
 * act as a single choice and two payment buttons. setTipPrice keeps tipPrice and the selected
 * state of the three buttons in step. A payment button passes the current tipPrice to
 * TipPopClickListener, if one is set, and then dismisses; the close button only dismisses.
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

import com.ks.grabone.client.R;

public class TipPop extends PopupWindow implements OnClickListener {
	private Context context;
	private TipPopClickListener clickListener;
	private Button tip1Btn, tip2Btn, tip3Btn, alipayBtn, wxPayBtn;
	private ImageButton cancelIgb;
	/**
	 * Tip passed to the payment callbacks; after construction it is always 0.5, 1.0 or 2.0.
	 */
	private double tipPrice = 0;

	public TipPop(Context context, View view) {
		super();
		View v = LayoutInflater.from(context).inflate(R.layout.pop_tip, null);
		tip1Btn = (Button) v.findViewById(R.id.tip1Btn);
		tip2Btn = (Button) v.findViewById(R.id.tip2Btn);
		tip3Btn = (Button) v.findViewById(R.id.tip3Btn);
		alipayBtn = (Button) v.findViewById(R.id.alipayBtn);
		wxPayBtn = (Button) v.findViewById(R.id.wxPayBtn);
		cancelIgb = (ImageButton) v.findViewById(R.id.cancelIgb);
		tip1Btn.setOnClickListener(this);
		tip2Btn.setOnClickListener(this);
		tip3Btn.setOnClickListener(this);
		alipayBtn.setOnClickListener(this);
		wxPayBtn.setOnClickListener(this);
		cancelIgb.setOnClickListener(this);
		// Preselects the first option, so tipPrice is 0.5 even if the user pays without touching a
		// tip button.
		setTipPrice(1);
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

		// Sends whichever tip is selected at the moment of the tap.
		case R.id.alipayBtn:
			if (clickListener != null) {
				clickListener.alipayClick(tipPrice);
			}
			dismiss();
			break;

		case R.id.wxPayBtn:
			if (clickListener != null) {
				clickListener.wxPayClick(tipPrice);
			}
			dismiss();
			break;

		// The tip buttons only change the choice and leave the popup open.
		case R.id.tip1Btn:
			setTipPrice(1);
			break;

		case R.id.tip2Btn:
			setTipPrice(2);
			break;

		case R.id.tip3Btn:
			setTipPrice(3);
			break;

		default:
			break;
		}
	}

	private void setTipPrice(int priceType) {
		// Each case marks exactly one of the three buttons selected; e.g. type 2 sets 1.0 and
		// selects only tip2Btn. Any other type changes nothing.
		switch (priceType) {
		case 1:
			tipPrice = 0.5d;
			tip1Btn.setSelected(true);
			tip2Btn.setSelected(false);
			tip3Btn.setSelected(false);
			break;

		case 2:
			tipPrice = 1.0d;
			tip1Btn.setSelected(false);
			tip2Btn.setSelected(true);
			tip3Btn.setSelected(false);
			break;
		case 3:
			tipPrice = 2.0d;
			tip1Btn.setSelected(false);
			tip2Btn.setSelected(false);
			tip3Btn.setSelected(true);
			break;

		default:
			break;
		}
	}

	public void setTipPopClickListener(TipPopClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface TipPopClickListener {
		/**
		 * price is the tipPrice that was selected when the payment button was tapped.
		 */
		void alipayClick(double price);

		void wxPayClick(double price);
	}
}
