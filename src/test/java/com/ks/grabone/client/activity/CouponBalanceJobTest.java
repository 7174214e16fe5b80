/*
 * Covers the coupon list, balance records and recharge against AppDriver's server for one
 * logged-in phone. Orders are made by running LaunchEngineerThread and CancelServingThread
 * directly with a main-looper handler. The launch reply's order object then feeds PayMoneyActivity
 * the way the launch screen would. Recharge goes through the pay popup, where a result set with
 * PayTask.setNextResult decides the Alipay outcome. The server's notifyPaid settles the money so
 * the balance list shows it.
 */
package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import org.com.cctest.view.XListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.CouponInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.thread.CancelServingThread;
import com.ks.grabone.client.thread.LaunchEngineerThread;

/** Coupons, balance history and recharge. */
@RunWith(RobolectricTestRunner.class)
public class CouponBalanceJobTest {

	private static final String PHONE = "13800138015";

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
	}

	private static Callable<Boolean> toast(final String text) {
		// Builds a wait condition on the latest toast's text.
		return () -> text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuListsCouponsAndPayScreenTakesThePickedOne() throws Exception {
		// Twenty coupons of one kind and one of another; the menu's first load shows 20 of the 21.
		for (int i = 0; i < 20; i++) {
			AppDriver.server.issueCoupon(PHONE, 2);
		}
		AppDriver.server.issueCoupon(PHONE, 3);
		Activity menu = Robolectric.buildActivity(CouPonActivity.class).setup().get();
		final XListView menuLtv = (XListView) menu.findViewById(R.id.couponLtv);
		AppDriver.waitFor(AppDriver.shows(menuLtv, "代金券"));
		// The list counts a header and a footer row, so 20 coupons make 22.
		assertEquals(20 + 2, menuLtv.getCount());
		// Clicking the last row, the footer, loads the rest: 21 coupons plus 2 rows, with the
		// no-more text on the footer at position 22.
		menuLtv.performItemClick(null, menuLtv.getCount() - 1, 0);
		AppDriver.waitFor(() -> menuLtv.getCount() == 21 + 2);
		assertEquals("没有更多了\n", AppDriver.texts(menuLtv.getAdapter().getView(21 + 1, null, menuLtv)));
		menuLtv.performItemClick(null, 1, 0);
		// Opened from the menu, a click on a coupon does not end the screen.
		assertFalse(menu.isFinishing());

		final Message[] launched = new Message[1];
		new LaunchEngineerThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original after
				// handleMessage returns.
				launched[0] = Message.obtain(msg);
			}
		}, 0, AppDriver.launchInfo()).run();
		AppDriver.waitFor(() -> launched[0] != null);
		Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyActivity.class)
				.putExtra(PayMoneyActivity.ORDER_INFO, (Serializable) ((RequestInfo) launched[0].obj).getObject());
		final Activity pay = Robolectric.buildActivity(PayMoneyActivity.class, payIntent).setup().get();
		assertTrue(pay.findViewById(R.id.couponBtn).performClick());
		ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
		Activity pick = Robolectric.buildActivity(CouPonActivity.class, forResult.intent).setup().get();
		XListView pickLtv = (XListView) pick.findViewById(R.id.couponLtv);
		AppDriver.waitFor(AppDriver.shows(pickLtv, "没有更多了"));
		// The pay screen is offered only one of the coupons: one row plus header and footer.
		assertEquals(1 + 2, pickLtv.getCount());
		pickLtv.performItemClick(null, 1, 0);
		assertTrue(pick.isFinishing());
		Intent result = shadowOf(pick).getResultIntent();
		assertEquals("代金券", ((CouponInfo) result.getSerializableExtra("coupon_info")).getName());
		// Handing the picked coupon back starts the price update that the wait below observes.
		shadowOf(pay).receiveResult(forResult.intent, Activity.RESULT_OK, result);
		assertEquals("代金券", AppDriver.text(pay, R.id.couponTxt));
		AppDriver.waitFor(AppDriver.shows(pay.findViewById(R.id.actualPriceTxt), "实付金额：20.0元"));

		// A refused update (the order is gone meanwhile) keeps the order on the screen.
		new CancelServingThread(new Handler(Looper.getMainLooper()), 0, AppDriver.server.lastOrderId()).run();
		shadowOf(pay).receiveResult(forResult.intent, Activity.RESULT_OK, result);
		AppDriver.waitFor(toast("订单不存在或已支付"));
		assertEquals("实付金额：20.0元", AppDriver.text(pay, R.id.actualPriceTxt));
	}

	@Test
	public void settledRechargeShowsInBalanceRecords() throws Exception {
		ActivityController<BalanceActivity> c = Robolectric.buildActivity(BalanceActivity.class).setup();
		final BalanceActivity balance = c.get();
		final XListView ltv = (XListView) balance.findViewById(R.id.balanceLtv);
		AppDriver.waitFor(AppDriver.shows(ltv, "最近更新"));
		// Before any recharge, the list's second child ends with a 0.0 amount.
		assertTrue(AppDriver.texts(ltv.getChildAt(1)).endsWith("\n0.0\n"));

		assertTrue(balance.findViewById(R.id.rechargeBtn).performClick());
		Activity recharge = AppDriver.openStarted(balance);
		assertTrue(recharge.findViewById(R.id.recharge2Btn).performClick());
		assertTrue(recharge.findViewById(R.id.submitBtn).performClick());
		assertEquals("200.0", ((TextView) AppDriver.popup(R.id.moneyTv)).getText().toString());
		// The next Alipay call answers status 9000, which the screen takes as paid.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		AppDriver.popup(R.id.alipayBtn).performClick();
		AppDriver.waitFor(() -> "充值成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> recharge.isFinishing());
		// The server notification for the last trade settles the recharge here; the balance and
		// record below depend on it.
		assertTrue(AppDriver.server.notifyPaid(AppDriver.server.lastTradeNo()));

		// Pause and resume make the balance screen reload its records.
		c.pause().resume();
		AppDriver.waitFor(AppDriver.shows(ltv, "账户充值"));
		assertTrue(AppDriver.texts(ltv).contains("+200.0"));
		assertEquals(200.0, AppDriver.server.balance(PHONE), 0);
	}

	@Test
	public void unpaidRechargeAnswersAndSettlesNothing() throws Exception {
		Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		assertTrue(recharge.findViewById(R.id.submitBtn).performClick());
		// Submitting with no amount chosen is refused with a toast.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		recharge.findViewById(R.id.recharge3Btn).performClick();
		recharge.findViewById(R.id.recharge1Btn).performClick();
		// Choosing another amount deselects the earlier one.
		assertTrue(recharge.findViewById(R.id.recharge1Btn).isSelected());
		assertFalse(recharge.findViewById(R.id.recharge3Btn).isSelected());

		recharge.findViewById(R.id.submitBtn).performClick();
		AppDriver.popup(R.id.alipayBtn).performClick();
		// With no pay result set in this test, Alipay reports failure.
		AppDriver.waitFor(toast("支付失败"));
		recharge.findViewById(R.id.submitBtn).performClick();
		AppDriver.popup(R.id.wxPayBtn).performClick();
		// WeChat is not installed, so nothing is started and no money is credited.
		AppDriver.waitFor(toast("没有安装微信"));
		assertNull(shadowOf(recharge).getNextStartedActivity());
		assertFalse(recharge.isFinishing());
		assertEquals(0.0, AppDriver.server.balance(PHONE), 0);
	}
}
