/*
 * Checks that MainActivity sends the push client id to the stub server and reacts to a
 * pass-through push broadcast. While resumed, the push reloads the order panel; while paused, it
 * posts a notification whose intent reopens MainActivity. A second test sends the local quit
 * broadcast and expects the screen to finish. paidOrder creates its order by posting the app's own
 * order and payment requests, then confirming payment on the server, which leaves it at status 2.
 */
package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.server.StubServer;

/** The Getui client id reaches the server; a push refreshes the order in front, or notifies behind. */
@RunWith(RobolectricTestRunner.class)
public class MainPushJobTest {

	private static final String PHONE = "13800000002";

	@Test
	public void clientIdIsStoredAndAPushRefreshesTheOrder() throws Exception {
		final StubServer server = AppDriver.startServer();
		AppDriver.login(PHONE);
		int orderId = paidOrder();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		// Waits both for the client id to reach the server and for the waiting text, so the push
		// acts on a known state.
		AppDriver.waitFor(() -> server.clientId(PHONE) != null
				&& AppDriver.texts(main.findViewById(R.id.servingLayout)).contains("正在等待技师接单"));

		// The engineer takes the order; the push in front reloads it and shows the engineer.
		assertTrue(server.acceptOrder(orderId, 1));
		push();
		AppDriver.waitFor(() -> AppDriver.texts(main.findViewById(R.id.servingLayout)).contains("张师傅"));

		// Behind, the push posts the notification that opens the map screen.
		controller.pause();
		// With the activity paused, the same push must post a notification instead of refreshing
		// the panel.
		push();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted with id 0 and unwraps its content PendingIntent to the
		// intent it would start.
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void theQuitBroadcastClosesTheMapScreen() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The quit message travels through LocalBroadcastManager, not a system-wide broadcast.
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(MainActivity.BROADCAST_MSG_BACK_QUIT_APP));
		AppDriver.waitFor(main::isFinishing);
	}

	/** The Getui service delivering a pass-through message. */
	private static void push() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Mirrors the broadcast the push service delivers to this package; the payload type 3 is
		// the same reply type that, per the timer test, fetches the order detail.
		Intent intent = new Intent("com.igexin.sdk.action.grabone").setPackage(app.getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("payload", "{\"type\":3}".getBytes());
		intent.putExtra("taskid", "t1");
		intent.putExtra("messageid", "m1");
		app.sendBroadcast(intent);
		AppDriver.waitFor(() -> true);
	}

	/** An engineer order launched and paid through the payment platform: it waits for an engineer. */
	private static int paidOrder() {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("token", GrabOneApp.userInfo.getToken());
		p.put("cartype", 1);
		p.put("carnumber", "鄂A12345");
		p.put("caraddress", "湖北省武汉市江岸区沿江大道附近");
		p.put("lat", 30.5928);
		p.put("lng", 114.3055);
		// The order time is sent in seconds, not milliseconds.
		p.put("datetime", System.currentTimeMillis() / 1000);
		HttpConnUtil.doPost("http://203.0.113.1:8082/api/customer/service", p);
		// The order id is taken from the server, since the creation response is not read here.
		int id = AppDriver.server.lastOrderId();
		// keytype 2 with the order id as keyval requests a payment signature for this order, which
		// leaves a trade number on the server.
		p.put("keytype", 2);
		p.put("keyval", id);
		HttpConnUtil.doPost("http://203.0.113.1:8082/api/pay/get_alipaysign", p);
		// Confirming that trade marks the order paid, giving status 2.
		assertTrue(AppDriver.server.notifyPaid(AppDriver.server.lastTradeNo()));
		assertEquals(2, AppDriver.server.orderStatus(id));
		return id;
	}
}
