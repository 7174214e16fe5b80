/*
 * Drives an order-progress panel inside an existing view tree: the constructor looks up its child
 * views once and caches them in a holder, and every later call changes only those cached views.
 * setServingType switches the panel between a waiting message and an engineer card with a six-step
 * progress bar, setEngineerInfo fills the card and its star rating, and show and hide toggle the
 * whole panel. A click on the phone button dials the number currently shown in the card, while a
 * click on the picture link is forwarded to a listener that may be absent. All calls touch views,
 * so they belong on the UI thread.
 */
package com.ks.grabone.client;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.utils.PhoneHelper;

public class ServingLayoutOperate {
	/**
	 * Serving states in the order an order moves through them; from 2 to 7 each state lights one
	 * more progress step than the state before it.
	 */
	public static final int SERVING_TYPE_WAIT_REPLY = 1;
	public static final int SERVING_TYPE_AFTER_ORDERS = 2;
	public static final int SERVING_TYPE_TAKE_TOOL = 3;
	public static final int SERVING_TYPE_GET_TO_CAR_LOC = 4;
	public static final int SERVING_TYPE_START_WORK = 5;
	public static final int SERVING_TYPE_COMPLETE_WORK = 6;
	public static final int SERVING_TYPE_COMPLETE = 7;
	/**
	 * Last value passed to setServingType, starting at the waiting state; the constructor does not
	 * apply it, so the views keep their layout defaults until setServingType is first called.
	 */
	private int servingType = SERVING_TYPE_WAIT_REPLY;
	private Context context;
	/**
	 * View lookups made once in the constructor; every method below reads and changes views only
	 * through this holder.
	 */
	private ServingLayoutHolder holder;
	/**
	 * Receiver for picture-link clicks; it stays null until setServingLayoutOperateListener is
	 * called, and while null those clicks do nothing.
	 */
	private ServingLayoutOperateListener listener;

	/**
	 * rootView must contain every id looked up in getServingLayoutHolder, since the phone button
	 * and picture link get click listeners at once and a missing view would throw a
	 * NullPointerException there.
	 */
	public ServingLayoutOperate(Context context, View rootView) {
		this.context = context;
		// Field initializers run before this body, so servingListener already exists when the
		// holder attaches it to the phone button and the picture link.
		holder = getServingLayoutHolder(rootView);
	}

	/**
	 * Builds a fresh holder from rootView on each call and attaches the shared click listener as
	 * it goes; only the holder kept by the constructor is used by this object's other methods.
	 */
	public ServingLayoutHolder getServingLayoutHolder(View rootView) {
		ServingLayoutHolder h = new ServingLayoutHolder();
		h.servingLayout = (LinearLayout) rootView
				.findViewById(R.id.servingLayout);
		h.engineerLayout = (RelativeLayout) rootView
				.findViewById(R.id.engineerLayout);
		h.iconIgv = (ImageView) rootView.findViewById(R.id.iconIgv);
		h.nicknameTxt = (TextView) rootView.findViewById(R.id.nicknameTxt);
		h.phoneTxt = (TextView) rootView.findViewById(R.id.phoneTxt);
		h.star1Igv = (ImageView) rootView.findViewById(R.id.starOneIgv);
		h.star2Igv = (ImageView) rootView.findViewById(R.id.starTwoIgv);
		h.star3Igv = (ImageView) rootView.findViewById(R.id.starThreeIgv);
		h.star4Igv = (ImageView) rootView.findViewById(R.id.starFourIgv);
		h.star5Igv = (ImageView) rootView.findViewById(R.id.starFiveIgv);
		h.orderCountTxt = (TextView) rootView
				.findViewById(R.id.orderCountTxt);
		h.phoneIgb = (ImageButton) rootView.findViewById(R.id.phoneIgb);
		h.phoneIgb.setOnClickListener(servingListener);
		h.servingContentLayout = (RelativeLayout) rootView
				.findViewById(R.id.servingContentLayout);
		h.servingContentTxt = (TextView) rootView
				.findViewById(R.id.servingContentTxt);
		h.servingTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.servingTimeLayout);
		h.timeTxt = (TextView) rootView.findViewById(R.id.timeTxt);
		h.waitReplyTxt = (TextView) rootView.findViewById(R.id.waitReplyTxt);
		h.servingProgressLayout = (RelativeLayout) rootView
				.findViewById(R.id.servingProgressLayout);
		h.progress1Igv = (ImageView) rootView.findViewById(R.id.progress1Igv);
		h.progress2Igv = (ImageView) rootView.findViewById(R.id.progress2Igv);
		h.progress3Igv = (ImageView) rootView.findViewById(R.id.progress3Igv);
		h.progress4Igv = (ImageView) rootView.findViewById(R.id.progress4Igv);
		h.progress5Igv = (ImageView) rootView.findViewById(R.id.progress5Igv);
		h.progress6Igv = (ImageView) rootView.findViewById(R.id.progress6Igv);
		h.progress1Txt = (TextView) rootView.findViewById(R.id.progress1Txt);
		h.progress2Txt = (TextView) rootView.findViewById(R.id.progress2Txt);
		h.progress3Txt = (TextView) rootView.findViewById(R.id.progress3Txt);
		h.progress4Txt = (TextView) rootView.findViewById(R.id.progress4Txt);
		h.progress5Txt = (TextView) rootView.findViewById(R.id.progress5Txt);
		h.progress6Txt = (TextView) rootView.findViewById(R.id.progress6Txt);
		h.progress1V = rootView.findViewById(R.id.progress1V);
		h.progress2V = rootView.findViewById(R.id.progress2V);
		h.progress3V = rootView.findViewById(R.id.progress3V);
		h.progress4V = rootView.findViewById(R.id.progress4V);
		h.progress5V = rootView.findViewById(R.id.progress5V);
		h.lookPicTxt = (TextView) rootView.findViewById(R.id.lookPicTxt);
		h.lookPicTxt.setOnClickListener(servingListener);
		return h;
	}

	/**
	 * One listener serves both clickable views and tells them apart by view id; it reads holder
	 * and listener at click time, so later changes to the phone text or the listener take effect
	 * without re-registering.
	 */
	private View.OnClickListener servingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phoneIgb:
				// Dials whatever setEngineerInfo last put in the phone text, trimmed of
				// surrounding whitespace; before that call it is the text the layout supplied.
				PhoneHelper.callPhone(context,
						holder.phoneTxt.getText().toString().trim());
				break;
			case R.id.lookPicTxt:
				if (listener != null) {
					listener.lookPicClick();
				}
				break;
			}
		}
	};

	/**
	 * Sets the panel for one serving state by writing the visibility of all five sections and, for
	 * states 2 to 7, the selected flag of each progress icon, label and connector. A value outside
	 * 1 to 7 is stored but changes no views. Every case hides the time row.
	 */
	public void setServingType(int servingType) {
		this.servingType = servingType;
		switch (servingType) {
		case SERVING_TYPE_WAIT_REPLY:
			holder.engineerLayout.setVisibility(View.GONE);
			holder.servingContentLayout.setVisibility(View.GONE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.VISIBLE);
			holder.servingProgressLayout.setVisibility(View.GONE);
			// The cast assumes servingLayout sits in a RelativeLayout parent; any other parent
			// type makes this throw ClassCastException. The waiting state wraps its height so only
			// the short message takes space.
			RelativeLayout.LayoutParams params1 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params1.width = LayoutParams.MATCH_PARENT;
			params1.height = LayoutParams.WRAP_CONTENT;
			holder.servingLayout.setLayoutParams(params1);
			break;
		case SERVING_TYPE_AFTER_ORDERS:
			holder.engineerLayout.setVisibility(View.VISIBLE);
			holder.servingContentLayout.setVisibility(View.VISIBLE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.GONE);
			holder.servingProgressLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params2 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params2.width = LayoutParams.MATCH_PARENT;
			// Every state after waiting stretches the panel to fill its parent so the engineer
			// card and progress bar fit.
			params2.height = LayoutParams.MATCH_PARENT;
			holder.servingLayout.setLayoutParams(params2);
			holder.servingContentTxt.setText("技师已接单，将按以下程序为您服务");
			// There are six step icons and labels and five connectors: state n lights the first
			// n-1 icons and labels and the first n-2 connectors. Here n is 2, so only step 1 is
			// lit and no connector.
			holder.progress1Igv.setSelected(true);
			holder.progress2Igv.setSelected(false);
			holder.progress3Igv.setSelected(false);
			holder.progress4Igv.setSelected(false);
			holder.progress5Igv.setSelected(false);
			holder.progress6Igv.setSelected(false);
			holder.progress1Txt.setSelected(true);
			holder.progress2Txt.setSelected(false);
			holder.progress3Txt.setSelected(false);
			holder.progress4Txt.setSelected(false);
			holder.progress5Txt.setSelected(false);
			holder.progress6Txt.setSelected(false);
			holder.progress1V.setSelected(false);
			holder.progress2V.setSelected(false);
			holder.progress3V.setSelected(false);
			holder.progress4V.setSelected(false);
			holder.progress5V.setSelected(false);
			// The picture link stays hidden until work starts.
			holder.lookPicTxt.setVisibility(View.GONE);
			break;
		case SERVING_TYPE_TAKE_TOOL:
			holder.engineerLayout.setVisibility(View.VISIBLE);
			holder.servingContentLayout.setVisibility(View.VISIBLE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.GONE);
			holder.servingProgressLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params3 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params3.width = LayoutParams.MATCH_PARENT;
			params3.height = LayoutParams.MATCH_PARENT;
			holder.servingLayout.setLayoutParams(params3);
			holder.servingContentTxt.setText("技师已获取到工具");
			holder.progress1Igv.setSelected(true);
			holder.progress2Igv.setSelected(true);
			holder.progress3Igv.setSelected(false);
			holder.progress4Igv.setSelected(false);
			holder.progress5Igv.setSelected(false);
			holder.progress6Igv.setSelected(false);
			holder.progress1Txt.setSelected(true);
			holder.progress2Txt.setSelected(true);
			holder.progress3Txt.setSelected(false);
			holder.progress4Txt.setSelected(false);
			holder.progress5Txt.setSelected(false);
			holder.progress6Txt.setSelected(false);
			holder.progress1V.setSelected(true);
			holder.progress2V.setSelected(false);
			holder.progress3V.setSelected(false);
			holder.progress4V.setSelected(false);
			holder.progress5V.setSelected(false);
			holder.lookPicTxt.setVisibility(View.GONE);
			break;
		case SERVING_TYPE_GET_TO_CAR_LOC:
			holder.engineerLayout.setVisibility(View.VISIBLE);
			holder.servingContentLayout.setVisibility(View.VISIBLE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.GONE);
			holder.servingProgressLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params4 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params4.width = LayoutParams.MATCH_PARENT;
			params4.height = LayoutParams.MATCH_PARENT;
			holder.servingLayout.setLayoutParams(params4);
			holder.servingContentTxt.setText("技师到达您的车辆地点");
			// For example, state 4 lights icons and labels 1 to 3 and connectors 1 and 2.
			holder.progress1Igv.setSelected(true);
			holder.progress2Igv.setSelected(true);
			holder.progress3Igv.setSelected(true);
			holder.progress4Igv.setSelected(false);
			holder.progress5Igv.setSelected(false);
			holder.progress6Igv.setSelected(false);
			holder.progress1Txt.setSelected(true);
			holder.progress2Txt.setSelected(true);
			holder.progress3Txt.setSelected(true);
			holder.progress4Txt.setSelected(false);
			holder.progress5Txt.setSelected(false);
			holder.progress6Txt.setSelected(false);
			holder.progress1V.setSelected(true);
			holder.progress2V.setSelected(true);
			holder.progress3V.setSelected(false);
			holder.progress4V.setSelected(false);
			holder.progress5V.setSelected(false);
			holder.lookPicTxt.setVisibility(View.GONE);
			break;
		case SERVING_TYPE_START_WORK:
			holder.engineerLayout.setVisibility(View.VISIBLE);
			holder.servingContentLayout.setVisibility(View.VISIBLE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.GONE);
			holder.servingProgressLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params5 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params5.width = LayoutParams.MATCH_PARENT;
			params5.height = LayoutParams.MATCH_PARENT;
			holder.servingLayout.setLayoutParams(params5);
			holder.servingContentTxt.setText("技师已开始工作");
			holder.progress1Igv.setSelected(true);
			holder.progress2Igv.setSelected(true);
			holder.progress3Igv.setSelected(true);
			holder.progress4Igv.setSelected(true);
			holder.progress5Igv.setSelected(false);
			holder.progress6Igv.setSelected(false);
			holder.progress1Txt.setSelected(true);
			holder.progress2Txt.setSelected(true);
			holder.progress3Txt.setSelected(true);
			holder.progress4Txt.setSelected(true);
			holder.progress5Txt.setSelected(false);
			holder.progress6Txt.setSelected(false);
			holder.progress1V.setSelected(true);
			holder.progress2V.setSelected(true);
			holder.progress3V.setSelected(true);
			holder.progress4V.setSelected(false);
			holder.progress5V.setSelected(false);
			// From the start-work state onward the picture link is shown; this state also marks it
			// selected, and the later states leave that flag as it is.
			holder.lookPicTxt.setVisibility(View.VISIBLE);
			holder.lookPicTxt.setSelected(true);
			break;
		case SERVING_TYPE_COMPLETE_WORK:
			holder.engineerLayout.setVisibility(View.VISIBLE);
			holder.servingContentLayout.setVisibility(View.VISIBLE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.GONE);
			holder.servingProgressLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params6 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params6.width = LayoutParams.MATCH_PARENT;
			params6.height = LayoutParams.MATCH_PARENT;
			holder.servingLayout.setLayoutParams(params6);
			holder.servingContentTxt.setText("技师已完成工作，等待您确认");
			holder.progress1Igv.setSelected(true);
			holder.progress2Igv.setSelected(true);
			holder.progress3Igv.setSelected(true);
			holder.progress4Igv.setSelected(true);
			holder.progress5Igv.setSelected(true);
			holder.progress6Igv.setSelected(false);
			holder.progress1Txt.setSelected(true);
			holder.progress2Txt.setSelected(true);
			holder.progress3Txt.setSelected(true);
			holder.progress4Txt.setSelected(true);
			holder.progress5Txt.setSelected(true);
			holder.progress6Txt.setSelected(false);
			holder.progress1V.setSelected(true);
			holder.progress2V.setSelected(true);
			holder.progress3V.setSelected(true);
			holder.progress4V.setSelected(true);
			holder.progress5V.setSelected(false);
			holder.lookPicTxt.setVisibility(View.VISIBLE);
			break;
		case SERVING_TYPE_COMPLETE:
			holder.engineerLayout.setVisibility(View.VISIBLE);
			holder.servingContentLayout.setVisibility(View.VISIBLE);
			holder.servingTimeLayout.setVisibility(View.GONE);
			holder.waitReplyTxt.setVisibility(View.GONE);
			holder.servingProgressLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params7 = (LayoutParams) holder.servingLayout
					.getLayoutParams();
			params7.width = LayoutParams.MATCH_PARENT;
			params7.height = LayoutParams.MATCH_PARENT;
			holder.servingLayout.setLayoutParams(params7);
			holder.servingContentTxt.setText("订单已完成");
			// At completion all six steps and all five connectors are lit.
			holder.progress1Igv.setSelected(true);
			holder.progress2Igv.setSelected(true);
			holder.progress3Igv.setSelected(true);
			holder.progress4Igv.setSelected(true);
			holder.progress5Igv.setSelected(true);
			holder.progress6Igv.setSelected(true);
			holder.progress1Txt.setSelected(true);
			holder.progress2Txt.setSelected(true);
			holder.progress3Txt.setSelected(true);
			holder.progress4Txt.setSelected(true);
			holder.progress5Txt.setSelected(true);
			holder.progress6Txt.setSelected(true);
			holder.progress1V.setSelected(true);
			holder.progress2V.setSelected(true);
			holder.progress3V.setSelected(true);
			holder.progress4V.setSelected(true);
			holder.progress5V.setSelected(true);
			holder.lookPicTxt.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Fills the engineer card; the phone number stored here is what the phone button later dials.
	 */
	public void setEngineerInfo(String iconPicName, String nickname,
			String phone, int orderCount, float score) {
		UserInfo.setUserIconByPicName(holder.iconIgv, iconPicName);
		holder.nicknameTxt.setText(nickname);
		holder.phoneTxt.setText(phone);
		// An order count of 12 shows as "12单".
		holder.orderCountTxt.setText(String.valueOf(orderCount) + "单");
		// The score is truncated toward zero, so 3.8 shows three stars and 4.99 shows four. Only
		// whole values 1 to 5 reach a case; anything that truncates below 1 or to 6 or more hits
		// default and leaves the stars as a previous call set them.
		switch ((int) score) {
		case 1:
			holder.star1Igv.setSelected(true);
			holder.star2Igv.setSelected(false);
			holder.star3Igv.setSelected(false);
			holder.star4Igv.setSelected(false);
			holder.star5Igv.setSelected(false);
			break;
		case 2:
			holder.star1Igv.setSelected(true);
			holder.star2Igv.setSelected(true);
			holder.star3Igv.setSelected(false);
			holder.star4Igv.setSelected(false);
			holder.star5Igv.setSelected(false);
			break;
		case 3:
			holder.star1Igv.setSelected(true);
			holder.star2Igv.setSelected(true);
			holder.star3Igv.setSelected(true);
			holder.star4Igv.setSelected(false);
			holder.star5Igv.setSelected(false);
			break;
		case 4:
			holder.star1Igv.setSelected(true);
			holder.star2Igv.setSelected(true);
			holder.star3Igv.setSelected(true);
			holder.star4Igv.setSelected(true);
			holder.star5Igv.setSelected(false);
			break;
		case 5:
			holder.star1Igv.setSelected(true);
			holder.star2Igv.setSelected(true);
			holder.star3Igv.setSelected(true);
			holder.star4Igv.setSelected(true);
			holder.star5Igv.setSelected(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the time row's text; setServingType hides that row in every state it handles.
	 */
	public void setTime(String time) {
		holder.timeTxt.setText(time);
	}

	/**
	 * Shows or hides the whole panel without touching its serving state, so hide followed by show
	 * brings back the last layout.
	 */
	public void show() {
		holder.servingLayout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		holder.servingLayout.setVisibility(View.GONE);
	}

	/**
	 * Passing null stops picture-link clicks from being forwarded.
	 */
	public void setServingLayoutOperateListener(
			ServingLayoutOperateListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the views found by getServingLayoutHolder; as an inner class each holder also keeps a
	 * reference to the ServingLayoutOperate that built it.
	 */
	public class ServingLayoutHolder {
		LinearLayout servingLayout;
		RelativeLayout engineerLayout;
		ImageView iconIgv;
		TextView nicknameTxt;
		TextView orderCountTxt;
		TextView phoneTxt;
		ImageView star1Igv;
		ImageView star2Igv;
		ImageView star3Igv;
		ImageView star4Igv;
		ImageView star5Igv;
		ImageButton phoneIgb;
		RelativeLayout servingContentLayout;
		TextView servingContentTxt;
		RelativeLayout servingTimeLayout;
		TextView timeTxt;
		TextView waitReplyTxt;
		RelativeLayout servingProgressLayout;
		ImageView progress1Igv;
		ImageView progress2Igv;
		ImageView progress3Igv;
		ImageView progress4Igv;
		ImageView progress5Igv;
		ImageView progress6Igv;
		TextView progress1Txt;
		TextView progress2Txt;
		TextView progress3Txt;
		TextView progress4Txt;
		TextView progress5Txt;
		TextView progress6Txt;
		/**
		 * Five connectors, one fewer than the steps; setServingType lights connector k exactly
		 * when step k+1 is lit.
		 */
		View progress1V;
		View progress2V;
		View progress3V;
		View progress4V;
		View progress5V;
		TextView lookPicTxt;
	}

	/**
	 * Called on the thread that delivers the click, each time the picture link is tapped while
	 * this listener is set.
	 */
	public interface ServingLayoutOperateListener {
		void lookPicClick();
	}
}
