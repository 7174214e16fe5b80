/*
 * Orders an engineer wash through LaunchActivity's form page and pays for it on PayMoneyActivity,
 * checking the order's status and the user's coupons on AppDriver's server. LaunchSteps logs in
 * and reaches the screens, pages and list choices. Results pass between screens with
 * AppDriver.returnResult and openStarted. The tests cover a coupon that pays the whole price, a
 * recreated launch screen that keeps the map address, refused and failed steps, and a cancelled
 * order.
 */
package com.ks.grabone.client.activity;

import static com.ks.grabone.client.AppDriver.popup;
import static com.ks.grabone.client.AppDriver.returnResult;
import static com.ks.grabone.client.AppDriver.text;
import static com.ks.grabone.client.activity.LaunchSteps.choose;
import static com.ks.grabone.client.activity.LaunchSteps.click;
import static com.ks.grabone.client.activity.LaunchSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.DeviceCamera;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.thread.SubmitAddrInfoThread;

/** Ordering an engineer wash from the main screen and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class EngineerLaunchJobTest {

	private static final String PHONE = "13800000009";

	@After
	public void tearDown() {
		// Stops the server AppDriver holds after every test, whatever its outcome.
		AppDriver.server.stop();
	}

	@Test
	public void orderWithCameraPhotoPaidByCouponEndsOnWaitingPanel() throws Exception {
		LaunchSteps.startLoggedIn(PHONE);
		// One coupon is issued, enough to cover the 30.0 price checked below.
		AppDriver.server.issueCoupon(PHONE, 1);
		MainActivity main = LaunchSteps.mainLaunched();
		final LaunchActivity launch = (LaunchActivity) AppDriver.openStarted(main);
		launch.findViewById(R.id.engineerBtn).performClick();
		View form = page(launch, R.id.completeTimeBtn);
		click(form, R.id.completeTimeBtn);
		// The time popup is accepted unchanged; the time shown must lie more than 39 minutes
		// ahead, the margin the check allows.
		popup(R.id.definiteBtn).performClick();
		// The earliest time offered is 40 minutes from now.
		assertTrue(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(text(form, R.id.completeTimeTxt)).getTime()
				> System.currentTimeMillis() + 39 * 60000);
		click(form, R.id.carIDBtn);
		AppDriver.editInfo(launch, "鄂A12345");
		click(form, R.id.carTypeBtn);
		// Car type row 0 is priced 30.0; row 1 costs 40.0, as the unpaid test below shows.
		choose(R.id.carTypeLtv, 0);
		assertEquals("轿车 30.0元 鄂A12345", text(form, R.id.carTypeTxt) + " " + text(form, R.id.priceTxt) + " "
				+ text(form, R.id.carIDTxt));

		DeviceCamera.install();
		click(form, R.id.carLocPicIgv);
		Intent camera = shadowOf(launch).getNextStartedActivity();
		DeviceCamera.shoot(camera, 1600, 1200, 1);
		// The result intent is empty, yet the form must still show the photo as a bitmap.
		shadowOf(launch).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(((ImageView) form.findViewById(R.id.carLocPicIgv)).getDrawable() instanceof BitmapDrawable);
		click(form, R.id.definiteBtn);
		AppDriver.waitFor(() -> launch.isFinishing());
		returnResult(launch, main);

		final PayMoneyActivity pay = (PayMoneyActivity) AppDriver.openStarted(main);
		assertTrue(AppDriver.texts(pay.getWindow().getDecorView())
				.contains("车辆类型：轿车\n车牌号码：鄂A12345\n完成时间："));
		pay.findViewById(R.id.couponBtn).performClick();
		CouPonActivity coupons = (CouPonActivity) AppDriver.openStarted(pay);
		final ListView list = (ListView) coupons.findViewById(R.id.couponLtv);
		// Three rows: the one coupon plus header and footer.
		AppDriver.waitFor(() -> list.getCount() == 3);
		list.performItemClick(null, 1, 0);
		returnResult(coupons, pay);
		// The 30.0 coupon against the 30.0 price leaves 0.0 to pay.
		AppDriver.waitFor(() -> text(pay, R.id.actualPriceTxt).equals("实付金额：0.0元"));
		assertEquals("优惠减免：30.0元", text(pay, R.id.couponPriceTxt));
		pay.findViewById(R.id.payBtn).performClick();
		AppDriver.waitFor(() -> pay.isFinishing());
		returnResult(pay, main);
		// After paying, the main screen swaps the launch button for the waiting panel.
		assertEquals(View.VISIBLE, main.findViewById(R.id.servingLayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.launchBtn).getVisibility());
		assertEquals("订单已发出，正在等待技师接单...", text(main, R.id.waitReplyTxt));
		// The paid order has status 2 on the server, and the used coupon is gone.
		assertEquals(2, AppDriver.server.orderStatus(AppDriver.server.lastOrderId()));
		assertEquals(0, AppDriver.server.couponCount(PHONE));
	}

	/**
	 * Turned or restored, the launch screen's pages keep the map's address; a photo the full storage cannot keep is
	 * refused; closed while both pages' orders are on their way, the screen drops their replies.
	 */
	@Test
	public void recreatedLaunchScreenKeepsTheAddressAndAClosedOneDropsTheReplies() throws Exception {
		LaunchSteps.startLoggedIn(PHONE);
		// Running the thread directly stores a home address on the server. Logging in again
		// follows, so the new address is part of the user the screens read.
		new SubmitAddrInfoThread(new Handler(Looper.getMainLooper()), 0, home()).run();
		AppDriver.login(PHONE);
		ServingAddrInfo mapPoint = new ServingAddrInfo();
		mapPoint.setAddress("湖北省武汉市江岸区沿江大道100号附近");
		mapPoint.setLatitude(30.5928);
		mapPoint.setLongitude(114.3055);
		ActivityController<LaunchActivity> c = Robolectric.buildActivity(LaunchActivity.class,
				new Intent().putExtra(LaunchActivity.SERVING_ADDR, mapPoint)).setup();
		// Recreating the screen, as on a turn, must keep the map address on the form page.
		c.recreate();
		LaunchActivity launch = c.get();
		View form = page(launch, R.id.completeTimeBtn);
		assertEquals(mapPoint.getAddress(), text(form, R.id.carLocTxt));
		View self = page(launch, R.id.toolAddrBtn);
		// The self-service page shows the machine near the map point after a wait.
		AppDriver.waitFor(() -> text(self, R.id.machineTxt).equals("湖北省武汉市江岸区沿江大道自助洗车点"));

		click(form, R.id.completeTimeBtn);
		popup(R.id.definiteBtn).performClick();
		click(form, R.id.carIDBtn);
		AppDriver.editInfo(launch, "鄂A54321");
		click(form, R.id.carTypeBtn);
		choose(R.id.carTypeLtv, 1);
		DeviceCamera.install();
		click(form, R.id.carLocPicIgv);
		Intent camera = shadowOf(launch).getNextStartedActivity();
		DeviceCamera.shoot(camera, 800, 600, 1);
		// Storage is filled after the shot, so the photo cannot be kept and the form refuses it.
		DeviceCamera.fillStorage();
		shadowOf(launch).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("拍照获取照片失败", ShadowToast.getTextOfLatestToast());
		// Choosing the saved home, which has its own picture path, lets the form be sent without a
		// new photo, as the next test also shows.
		click(form, R.id.carLocBtn);
		choose(R.id.carTypeLtv, 1);
		click(self, R.id.carTypeBtn);
		choose(R.id.carTypeLtv, 0);
		// The last order id before both submits; a higher one later shows the server received at
		// least one of them.
		int before = AppDriver.server.lastOrderId();
		self.findViewById(R.id.definiteBtn).performClick();
		form.findViewById(R.id.definiteBtn).performClick();
		// The screen is destroyed while both requests are still on their way.
		c.pause().stop().destroy();
		// The replies reach the closed screen's handlers here.
		AppDriver.waitFor(() -> AppDriver.server.lastOrderId() > before);
		AppDriver.settle();
	}

	private static ServingAddrInfo home() {
		ServingAddrInfo home = new ServingAddrInfo();
		home.setId(1);
		home.setAddress("湖北省武汉市洪山区珞喻路1号");
		home.setPicPath("/files/home.jpg");
		home.setLatitude(30.52);
		home.setLongitude(114.36);
		return home;
	}

	@Test
	public void missingFieldsToastThenAlipayAndWeChatAnswerUnpaidAndCancelCancels() throws Exception {
		LaunchSteps.startLoggedIn(PHONE);
		new SubmitAddrInfoThread(new Handler(Looper.getMainLooper()), 0, home()).run();
		AppDriver.login(PHONE);
		ServingAddrInfo mapPoint = new ServingAddrInfo();
		mapPoint.setAddrName("默认地址");
		mapPoint.setAddress("湖北省武汉市江岸区沿江大道100号附近");
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
				new Intent().putExtra(LaunchActivity.SERVING_ADDR, mapPoint)).setup().get();
		View form = page(launch, R.id.completeTimeBtn);
		// Each submit shows one toast for the first missing field. The four toasts, for time,
		// plate, car type and photo in that order, are joined and checked at once.
		String toasts = "";
		click(form, R.id.definiteBtn);
		toasts += ShadowToast.getTextOfLatestToast();
		click(form, R.id.completeTimeBtn);
		popup(R.id.definiteBtn).performClick();
		click(form, R.id.definiteBtn);
		toasts += ShadowToast.getTextOfLatestToast();
		click(form, R.id.carIDBtn);
		AppDriver.editInfo(launch, "鄂A54321");
		click(form, R.id.definiteBtn);
		toasts += ShadowToast.getTextOfLatestToast();
		click(form, R.id.carTypeBtn);
		choose(R.id.carTypeLtv, 1);
		click(form, R.id.definiteBtn);
		toasts += ShadowToast.getTextOfLatestToast();
		assertEquals("请选择时间请输入车牌号请选择车辆类型请拍摄您的车辆车位照片", toasts);

		click(form, R.id.carLocBtn);
		choose(R.id.carTypeLtv, 1);
		// Row 1 of the address popup is the saved home, whose address replaces the map's.
		assertEquals("湖北省武汉市洪山区珞喻路1号", text(form, R.id.carLocTxt));
		click(form, R.id.definiteBtn);
		AppDriver.waitFor(() -> launch.isFinishing());
		final int orderId = AppDriver.server.lastOrderId();

		// The launch screen's result carries the order under pay_order_info, which the pay screen
		// takes as its order.
		final PayMoneyActivity pay = Robolectric.buildActivity(PayMoneyActivity.class, new Intent().putExtra(
				PayMoneyActivity.ORDER_INFO, shadowOf(launch).getResultIntent().getSerializableExtra("pay_order_info")))
				.setup().get();
		// Car type row 1 is priced 40.0.
		assertEquals("支付 | 40.0元", text(pay, R.id.payBtn));
		pay.findViewById(R.id.payBtn).performClick();
		popup(R.id.alipayBtn).performClick();
		AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Reset clears Alipay's failure toast, so the wait below can only end on WeChat's own
		// failure.
		ShadowToast.reset();
		pay.findViewById(R.id.payBtn).performClick();
		popup(R.id.wxPayBtn).performClick();
		// The WeChat branch starts an activity; it is opened, and then the failure toast is
		// awaited.
		AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		AppDriver.openStarted(pay);
		AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// Both failed payments leave the order at status 1 and the screen open.
		assertEquals(1, AppDriver.server.orderStatus(orderId));

		pay.findViewById(R.id.cancelServingBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// Cancelling after confirmation finishes with RESULT_CANCELED, and the server marks the
		// order 12.
		assertEquals(12, AppDriver.server.orderStatus(orderId));
	}
}
