/*
 * Drives a paid engineer order from acceptance, through the before and after photo screens, to
 * completion. It also covers the waiting panel's timer and car marker, and cancelling once the
 * wash has started. Each test moves the order on the stub server itself with acceptOrder and
 * advanceOrder. MainActivity then notices the change either through a pause/resume cycle or by
 * idling the main looper past its once-a-minute push. Child screens are built from the intents
 * MainActivity started, and their results are handed back with AppDriver.returnResult, so the main
 * panel updates as it would on a device.
 */
package com.ks.grabone.client.activity;

import static com.ks.grabone.client.AppDriver.server;
import static com.ks.grabone.client.AppDriver.texts;
import static com.ks.grabone.client.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.R;

@RunWith(RobolectricTestRunner.class)
public class EngineerOrderJobTest {

	/**
	 * Every test logs in and orders under this one phone; setUp starts a fresh server first, so no
	 * earlier order carries over.
	 */
	private static final String PHONE = "13800138000";

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
	}

	/** Opens MainActivity as the app does after login; its onResume restores the active order. */
	private ActivityController<MainActivity> openMain() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * True only when every listed ImageView holds a BitmapDrawable exactly 320 pixels wide, so
	 * waitFor keeps polling until all photos are loaded; an empty id list gives true.
	 */
	private static boolean photosShown(Activity a, int... ids) {
		for (int id : ids) {
			Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
			if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() != 320) {
				return false;
			}
		}
		return true;
	}

	/** Waits until the activity has started the given screen and takes its intent. */
	private static Intent started(Activity from, Class<?> cls) throws Exception {
		// Peeking leaves the started-activity queue untouched while polling until its head is of
		// class cls; the final getNextStartedActivity then removes that matched intent.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& cls.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void orderFollowedFromAcceptedThroughThePhotosToTheDetail() throws Exception {
		// The order starts paid and waiting; accepting it with engineer 1 makes the panel show
		// that engineer's name and phone.
		int id = AppDriver.paidOrder(PHONE);
		server.acceptOrder(id, 1);
		ActivityController<MainActivity> c = openMain();
		MainActivity main = c.get();
		View panel = main.findViewById(R.id.servingLayout);
		waitFor(AppDriver.shows(panel, "张师傅"));
		assertTrue(texts(panel).contains("技师已接单"));
		main.findViewById(R.id.phoneIgb).performClick();
		// The phone button starts a dial intent for the engineer's number rather than placing the
		// call.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		// The engineer takes the tools, reaches the car and shoots the before photos; the app sees it on resume.
		while (server.advanceOrder(id) < 7) {
		}
		// At status 7, onResume reloads the order and raises the popup that offers to look at the
		// before photos; the wait below polls for that popup.
		c.pause().resume();
		waitFor(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
		AppDriver.popup(R.id.lookBtn).performClick();
		Intent look = started(main, ServingBeforeActivity.class);
		// Robolectric does not launch started activities itself, so the photo screen is built from
		// the captured intent.
		ServingBeforeActivity before = Robolectric.buildActivity(ServingBeforeActivity.class, look).setup().get();
		waitFor(() -> photosShown(before, R.id.oneCarIgv, R.id.twoCarIgv, R.id.threeCarIgv, R.id.fourCarIgv,
				R.id.fiveCarIgv, R.id.sixCarIgv));
		// One idle second into a two-minute countdown gives 01:59; checking only the 01:5 prefix
		// allows for ticks that run slightly late.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(AppDriver.text(before, R.id.timeTxt).startsWith("01:5"));
		before.findViewById(R.id.agreeBtn).performClick();
		waitFor(before::isFinishing);
		// Hands the finished screen's result back to MainActivity, which the panel text and the
		// status 8 below depend on.
		AppDriver.returnResult(before, main);
		assertTrue(texts(panel).contains("技师已开始工作"));
		assertEquals(8, server.orderStatus(id));

		// Washed: the after photos open on resume, with the two minutes counted from the finish.
		while (server.advanceOrder(id) < 10) {
		}
		// At status 10, resuming opens the after-photo screen directly, with no popup in between.
		c.pause().resume();
		Intent accept = started(main, ServingAfterActivity.class);
		ServingAfterActivity after = Robolectric.buildActivity(ServingAfterActivity.class, accept).setup().get();
		waitFor(() -> photosShown(after, R.id.oneIgv, R.id.twoIgv, R.id.threeIgv, R.id.fourIgv, R.id.fiveIgv,
				R.id.sixIgv, R.id.sevenIgv, R.id.eightIgv, R.id.nineIgv, R.id.tenIgv));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(AppDriver.text(after, R.id.timeTxt).startsWith("01:5"));
		// Confirming finishes the screen; its result makes MainActivity open the order detail,
		// show the launch button again and leave the order at 11.
		after.findViewById(R.id.definiteBtn).performClick();
		waitFor(after::isFinishing);
		AppDriver.returnResult(after, main);
		Intent detail = started(main, OrderDetailActivity.class);
		assertEquals(id, detail.getIntExtra("order_id", 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.launchBtn).getVisibility());
		assertEquals(11, server.orderStatus(id));
	}

	@Test
	public void timerPushReplyTurnsTheWaitingPanelIntoTheEngineerCard() throws Exception {
		int id = AppDriver.paidOrder(PHONE);
		MainActivity main = openMain().get();
		View panel = main.findViewById(R.id.servingLayout);
		waitFor(() -> main.findViewById(R.id.waitReplyTxt).isShown());
		// Accepting only once the waiting text is up means the first load found no engineer, so
		// only the timer's push can bring in engineer 2; 61 seconds covers one full minute.
		server.acceptOrder(id, 2);
		// The timer pushes the order once a minute; the reply's type 3 fetches the detail.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		waitFor(AppDriver.shows(panel, "李师傅"));
		assertTrue(!main.findViewById(R.id.waitReplyTxt).isShown());
	}

	/** Each resume redraws the waiting order: still one car marker, and one timer pushing the order once a minute. */
	@Test
	public void aResumedWaitingOrderKeepsOneCarMarkerAndOneTimer() throws Exception {
		int id = AppDriver.paidOrder(PHONE);
		ActivityController<MainActivity> c = openMain();
		MainActivity main = c.get();
		waitFor(() -> main.findViewById(R.id.waitReplyTxt).isShown());
		AMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
		// Snapshot of the markers from the first draw, before the resume redraws them.
		List<Marker> first = map.getMapScreenMarkers();
		c.pause().resume();
		// Passes once at least one on-screen marker is absent from the snapshot, meaning the
		// resume has redrawn; exactly one must remain afterwards.
		waitFor(() -> !first.containsAll(map.getMapScreenMarkers()));
		assertEquals(1, map.getMapScreenMarkers().size());

		server.acceptOrder(id, 2);
		// Forty seconds after accepting, the panel must still be waiting, so no push has run
		// early; 21 more seconds pass the minute and the push shows engineer 2.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
		AppDriver.settle();
		assertTrue(main.findViewById(R.id.waitReplyTxt).isShown());
		ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
		waitFor(AppDriver.shows(main.findViewById(R.id.servingLayout), "李师傅"));
	}

	@Test
	public void unlookedPhotosStartTheWashAndCancellingThenPaysTheEngineer() throws Exception {
		int id = AppDriver.paidOrder(PHONE);
		server.acceptOrder(id, 1);
		while (server.advanceOrder(id) < 7) {
		}
		MainActivity main = openMain().get();
		View panel = main.findViewById(R.id.servingLayout);
		waitFor(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
		// Declining to look at the photos still starts the work, moving the order to 8.
		AppDriver.popup(R.id.unLookBtn).performClick();
		waitFor(AppDriver.shows(panel, "技师已开始工作"));
		assertEquals(8, server.orderStatus(id));

		main.findViewById(R.id.lookPicTxt).performClick();
		BrowseServingPicActivity browse = (BrowseServingPicActivity) AppDriver.openStarted(main);
		GridView grid = (GridView) browse.findViewById(R.id.picGrv);
		assertEquals(6, grid.getAdapter().getCount());
		// Position 2 opens the full-screen browser with all six pictures and starting index 2.
		grid.performItemClick(null, 2, 2);
		Intent full = started(browse, ImageBrowseActivity.class);
		assertEquals(6, full.getStringArrayExtra(ImageBrowseActivity.EXTRA_PICS).length);
		assertEquals(2, full.getIntExtra(ImageBrowseActivity.EXTRA_INDEX, 0));

		// Cancelling after work has begun asks for confirmation; confirming sets status 12, hides
		// the panel, brings back the launch button and toasts that the fee goes to the engineer.
		main.findViewById(R.id.cancelServingBtn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("技师已经开始为您清洗车辆"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.findViewById(R.id.launchBtn).isShown());
		assertEquals("订单已取消，您支付的费用已支付给技师", ShadowToast.getTextOfLatestToast());
		assertTrue(!panel.isShown());
		assertEquals(12, server.orderStatus(id));
	}
}
