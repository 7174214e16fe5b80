/*
 * Walks a logged-in user through buying a self-wash with their account balance, and then through
 * the list of their self-wash orders. Both tests start from LaunchSteps.startLoggedIn. They buy
 * orders by calling the request threads' run() directly and then marking each trade paid with
 * AppDriver.server.notifyPaid. After that they step through the screens that each activity starts,
 * handing results back with returnResult. AppDriver.server is the state the steps share, and
 * tearDown stops it after every test.
 */
package com.ks.grabone.client.activity;

import static com.ks.grabone.client.AppDriver.popup;
import static com.ks.grabone.client.AppDriver.returnResult;
import static com.ks.grabone.client.AppDriver.text;
import static com.ks.grabone.client.activity.LaunchSteps.choose;
import static com.ks.grabone.client.activity.LaunchSteps.click;
import static com.ks.grabone.client.activity.LaunchSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.thread.AlipayThread;
import com.ks.grabone.client.thread.LaunchSelfThread;

/** A self-wash bought at a vending machine, its pickup code, and the self-wash list. */
@RunWith(RobolectricTestRunner.class)
public class SelfWashJobTest {

	/**
	 * The account the balance is read back from after paying; the 20.0 top-up must land here for
	 * the 10.0 left afterwards to hold.
	 */
	private static final String PHONE = "13800000012";

	@After
	public void tearDown() {
		// Runs even when an assertion fails, so a test that breaks halfway still stops the server.
		AppDriver.server.stop();
	}

	@Test
	public void selfWashPaidByBalanceShowsPickupCodeAndDials() throws Exception {
		LaunchSteps.startLoggedIn(PHONE);
		// Calling run() rather than start() keeps the top-up on the test thread, so it has
		// finished before the trade is marked paid on the next line.
		new AlipayThread(new Handler(Looper.getMainLooper()), 0, 1, "20").run();
		// The trade must be paid before the main screen loads the account, or the pay screen would
		// show no 20.0 balance.
		AppDriver.server.notifyPaid(AppDriver.server.lastTradeNo());
		MainActivity main = LaunchSteps.mainLaunched();
		final LaunchActivity launch = (LaunchActivity) AppDriver.openStarted(main);
		final View form = page(launch, R.id.toolAddrBtn);
		// The default machine arrives asynchronously, so the form is only usable once its text is
		// filled in.
		AppDriver.waitFor(() -> text(form, R.id.machineTxt).equals("湖北省武汉市江岸区沿江大道自助洗车点"));
		// Confirming before a car type is picked is refused with a toast and leaves the form open.
		click(form, R.id.definiteBtn);
		assertEquals("请选择车辆类型", ShadowToast.getTextOfLatestToast());
		click(form, R.id.carTypeBtn);
		// Row 0 is the car type shown afterwards as 轿车, which sets the 10.0元 price.
		choose(R.id.carTypeLtv, 0);
		click(form, R.id.toolAddrBtn);
		// Four machines are offered; row 1 replaces the default one waited for above.
		assertEquals(4, ((ListView) popup(R.id.toolAddrLtv)).getCount());
		choose(R.id.toolAddrLtv, 1);
		assertEquals("轿车 10.0元 湖北省武汉市江汉区解放大道自助洗车点", text(form, R.id.carTypeTxt) + " "
				+ text(form, R.id.priceTxt) + " " + text(form, R.id.machineTxt));
		click(form, R.id.definiteBtn);
		// Confirming finishes the launch screen, and returnResult passes its result to main, which
		// then starts the pay screen.
		AppDriver.waitFor(() -> launch.isFinishing());
		returnResult(launch, main);

		final PayMoneyActivity pay = (PayMoneyActivity) AppDriver.openStarted(main);
		final View screen = pay.getWindow().getDecorView();
		// For this order the plate and completion-time rows are hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.licensePlateTxt).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.completeTimeTxt).getVisibility());
		assertEquals("可用余额：20.0元 支付 | 10.0元", text(screen, R.id.balanceTxt) + " " + text(screen, R.id.payBtn));
		pay.findViewById(R.id.balanceBtn).performClick();
		// The balance of 20.0 covers the whole 10.0 price, so the amount actually paid drops to
		// 0.0 once the balance button is selected.
		AppDriver.waitFor(() -> text(screen, R.id.actualPriceTxt).equals("实付金额：0.0元"));
		assertEquals("余额支付：10.0元", text(screen, R.id.balancePriceTxt));
		assertTrue(pay.findViewById(R.id.balanceBtn).isSelected());
		pay.findViewById(R.id.payBtn).performClick();
		AppDriver.waitFor(() -> pay.isFinishing());
		returnResult(pay, main);
		// Main starts the pickup screen only after it has handled the pay result, and not inside
		// returnResult, so the test waits for it.
		AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		TakeToolActivity take = (TakeToolActivity) AppDriver.openStarted(main);
		// 20.0 minus the 10.0 paid leaves 10.0.
		assertEquals(10.0, AppDriver.server.balance(PHONE), 0);
		assertTrue(text(take, R.id.codeTxt).matches("\\d{6}"));
		ImageView qr = (ImageView) take.findViewById(R.id.codeIgv);
		// The QR image is drawn after the screen opens, so the test waits for a bitmap.
		AppDriver.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
		take.findViewById(R.id.contactBtn).performClick();
		Intent dial = shadowOf(take).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dial.getAction() + " " + dial.getData());
	}

	/** The list's footer row, as the adapter draws it. */
	private static String footer(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row; the cast holds only for the
		// footer row, which is a plain TextView.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void listLoadsMoreOpensPickupScreenAndRefreshes() throws Exception {
		LaunchSteps.startLoggedIn(PHONE);
		// The same order details are reused for every purchase in the loop.
		SelfOrderInfo bought = new SelfOrderInfo();
		bought.setCarTypeId(2);
		bought.setToolId(3);
		bought.setCarAddr("湖北省武汉市武昌区中南路1号");
		// Messages the threads post here are never read; only the server's records matter.
		Handler ignored = new Handler(Looper.getMainLooper());
		for (int i = 0; i < 21; i++) {
			new LaunchSelfThread(ignored, 0, bought).run();
			new AlipayThread(ignored, 0, 4, String.valueOf(AppDriver.server.lastOrderId())).run();
			AppDriver.server.notifyPaid(AppDriver.server.lastTradeNo());
		}
		SelfWashListActivity listScreen = Robolectric.buildActivity(SelfWashListActivity.class).setup().get();
		final ListView list = (ListView) listScreen.findViewById(R.id.selfWashLtv);
		// The count includes the footer: here the footer sits at position 21, as the check after
		// the refresh shows.
		AppDriver.waitFor(() -> list.getCount() == 22);
		// A click on the footer position loads more; the footer moves to 22 and reads 没有更多了.
		list.performItemClick(null, 21, 0);
		AppDriver.waitFor(() -> list.getCount() == 23);
		assertEquals("没有更多了", footer(list, 22));
		SelfOrderInfo oldest = (SelfOrderInfo) list.getItemAtPosition(21);
		assertEquals("自助洗车 ￥15.0", oldest.getAction() + " ￥" + oldest.getPrice());
		// Position 21 is now an order row, so the same click opens that order's pickup screen
		// instead of loading.
		list.performItemClick(null, 21, 0);
		TakeToolActivity take = (TakeToolActivity) AppDriver.openStarted(listScreen);
		assertEquals(oldest.getCode(), text(take, R.id.codeTxt));

		// After row 0 is clicked the list is back to one page: the count returns to 22 and the
		// footer offers more again.
		list.performItemClick(null, 0, 0);
		AppDriver.waitFor(() -> list.getCount() == 22);
		assertEquals("查看更多", footer(list, 21));
	}
}
