/*
 * Follows a completed order through the history list, its detail screen, photos, phone button,
 * review and tip, against a server restarted and logged in before each test. completedOrder builds
 * that order without any UI. It accepts and advances the order on the server and runs the app's
 * two submit threads synchronously for the customer's steps, ending at status 11. The tip test
 * fails one payment on each of two channels, then settles the first trade by a server notice and
 * expects the reloaded detail to show the tip.
 */
package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.com.cctest.view.XListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.R;
import com.ks.grabone.client.thread.SubmitAcceptThread;
import com.ks.grabone.client.thread.SubmitServingPicOkThread;

/** Order history, order detail, review and tip. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryJobTest {

	private static final String PHONE = "13800138011";

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
	}

	/** A paid order taken to completion (11) as the app's threads and the engineer do. */
	private static int completedOrder() {
		// The submit threads post their results to this main-looper handler; the idle below
		// delivers them.
		Handler h = new Handler(Looper.getMainLooper());
		int id = AppDriver.paidOrder(PHONE);
		AppDriver.server.acceptOrder(id, 1);
		for (int i = 0; i < 4; i++) {
			AppDriver.server.advanceOrder(id);
		}
		// Calling run() instead of start() keeps the request on this thread, so the server has it
		// before the next advance.
		new SubmitServingPicOkThread(h, 0, id, 1).run();
		AppDriver.server.advanceOrder(id);
		AppDriver.server.advanceOrder(id);
		// Plays the customer accepting the finished wash, which moves the order to completion.
		new SubmitAcceptThread(h, 0, id).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, AppDriver.server.orderStatus(id));
		return id;
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so this also asserts the view
		// is wired.
		assertTrue(a.findViewById(id).performClick());
	}

	@Test
	public void historyOpensCompletedOrderAndReviewLocksStars() throws Exception {
		int id = completedOrder();
		Activity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		final XListView ltv = (XListView) list.findViewById(R.id.orderLtv);
		AppDriver.waitFor(AppDriver.shows(ltv, "项目：轿车"));
		String rows = AppDriver.texts(ltv);
		assertTrue(rows, rows.contains("已完成\n") && rows.endsWith("没有更多了\n") && ltv.getCount() == 3);

		// Clicking position 1 must open the detail for this order, carrying its id as the extra.
		ltv.performItemClick(ltv.getChildAt(1), 1, 0);
		Intent opened = shadowOf(list).peekNextStartedActivity();
		assertEquals(id, opened.getIntExtra(OrderDetailActivity.ORDER_ID, 0));
		final Activity detail = AppDriver.openStarted(list);
		final View screen = detail.getWindow().getDecorView();
		AppDriver.waitFor(AppDriver.shows(screen, "张师傅"));
		String texts = AppDriver.texts(screen);
		assertTrue(texts, texts.contains("13900000001\n") && texts.contains("126单") && texts.contains("30.0元")
				&& texts.contains("轿车"));
		// The engineer's existing rating shows four stars lit and the fifth not.
		assertTrue(detail.findViewById(R.id.star4Igv).isSelected() && !detail.findViewById(R.id.star5Igv).isSelected());
		// No tip yet: the tip button is offered and the tip row is hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tipIgb).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.servingTipLayout).getVisibility());

		click(detail, R.id.servingAfterPicBtn);
		Activity pics = AppDriver.openStarted(detail);
		assertTrue(pics instanceof BrowseServingPicActivity);
		assertTrue(AppDriver.texts(pics.getWindow().getDecorView()).startsWith("洗车后照片"));
		assertEquals(10, ((GridView) pics.findViewById(R.id.picGrv)).getCount());
		click(detail, R.id.phoneIgb);
		assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getDataString());

		// Rating three stars and submitting hides the submit button, marks the order evaluated on
		// the server and raises the order count from 126 to 127.
		click(detail, R.id.replyStar3Igv);
		click(detail, R.id.submitBtn);
		AppDriver.waitFor(() -> detail.findViewById(R.id.submitBtn).getVisibility() == View.INVISIBLE);
		assertTrue(AppDriver.server.orderJson(id).contains("\"isEvaluate\":1"));
		assertTrue(AppDriver.texts(screen).contains("127单"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.replyContentAutoLtv).getVisibility());
		// Once the review is in, the stars no longer have a click listener, so performClick
		// returns false.
		assertFalse(detail.findViewById(R.id.replyStar5Igv).performClick());
	}

	@Test
	public void tipUnpaidThenSettledByNoticeShowsOnReload() throws Exception {
		int id = completedOrder();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra(OrderDetailActivity.ORDER_ID, id);
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
		final Activity detail = c.get();
		final View screen = detail.getWindow().getDecorView();
		AppDriver.waitFor(AppDriver.shows(screen, "张师傅"));

		click(detail, R.id.tipIgb);
		AppDriver.popup(R.id.tip3Btn).performClick();
		AppDriver.popup(R.id.alipayBtn).performClick();
		// The first payment fails; its trade number is kept so it can be settled later.
		AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		String alipayTrade = AppDriver.server.lastTradeNo();

		click(detail, R.id.tipIgb);
		AppDriver.popup(R.id.wxPayBtn).performClick();
		AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// Clears earlier toasts so the toast checked below comes from the second attempt.
		ShadowToast.reset();
		AppDriver.openStarted(detail);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The second attempt opened a new trade, and the tip is still unpaid.
		assertFalse(alipayTrade.equals(AppDriver.server.lastTradeNo()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tipIgb).getVisibility());

		// Settling the first trade on the server, then resuming, reloads the detail with the 2.0元
		// tip and the tip button hidden.
		assertTrue(AppDriver.server.notifyPaid(alipayTrade));
		c.pause().resume();
		AppDriver.waitFor(AppDriver.shows(screen, "2.0元"));
		assertEquals(View.GONE, detail.findViewById(R.id.tipIgb).getVisibility());
		assertEquals("2.0元", AppDriver.text(detail, R.id.tipPriceTxt));
	}
}
