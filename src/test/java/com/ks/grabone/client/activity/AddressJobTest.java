/*
 * Saves a home address through the address list, detail and map screens against AppDriver's
 * server. AppDriver sets the location and geocoder answers before each step that reads them. pick
 * opens the map and waits until the device's fix has been turned into an address; both tests build
 * on it. The first test follows the saved address to the server record, back to the list, and into
 * the engineer order's address popup. The second checks that a point outside Wuhan is refused.
 */
package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ks.grabone.client.AppDriver.text;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.MapView;
import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.DeviceCamera;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ServingAddrInfo;

/** Saved service addresses: home, company, other. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

	private static final String PHONE = "13800000011";

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
		// The camera is installed for every test, though only the first takes a photo.
		DeviceCamera.install();
	}

	@Test
	public void homeAddressWithPhotoIsSavedListedAndOffered() throws Exception {
		ActivityController<AddressActivity> listController = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity list = listController.get();
		list.findViewById(R.id.homeLocBtn).performClick();
		AddrDetailActivity detail = (AddrDetailActivity) AppDriver.openStarted(list);

		detail.findViewById(R.id.locBtn).performClick();
		Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
		ChooseAddrActivity map = pick(choose, 30.5069, 114.4091, "湖北省武汉市洪山区珞喻路1000号");
		// The finger drags the map 100px left and 100px down: the centre moves east and north of the fix.
		AppDriver.geocode("湖北省武汉市洪山区珞喻路1037号");
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// Down at (200,300), move to (150,350), up at (100,400): a drag of 100 px left and 100 px
		// down.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 350, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
		AppDriver.waitFor(() -> text(map, R.id.addrEdt).equals("湖北省武汉市洪山区珞喻路1037号附近"));
		// With 256·2^16 px around the world, 100 px is 36000 / 16777216 ≈ 0.002146° of longitude.
		// Scaled by cos 30.5069° ≈ 0.862, that is about 0.001849° of latitude. The latitude check
		// allows 1e-6, against 1e-9 for longitude.
		double degreesPer100px = 100 * 360 / (256 * Math.pow(2, 16));
		double lat = 30.5069 + degreesPer100px * Math.cos(Math.toRadians(30.5069));
		double lng = 114.4091 + degreesPer100px;
		map.findViewById(R.id.submitBtn).performClick();
		assertTrue(map.isFinishing());
		AppDriver.returnResult(map, detail);
		assertEquals("湖北省武汉市洪山区珞喻路1037号附近", text(detail, R.id.locTxt));

		detail.findViewById(R.id.carLocationIgv).performClick();
		Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
		// A 1600×1200 photo ends up 800 wide on the server, as the check below shows.
		DeviceCamera.shoot(camera, 1600, 1200, 1);
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		detail.findViewById(R.id.previewBtn).performClick();
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, preview.getAction());
		// Preview opens the kept photo as a local file for viewing.
		assertEquals("file", preview.getData().getScheme());

		detail.findViewById(R.id.submitBtn).performClick();
		AppDriver.waitFor(() -> "地址修改成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> detail.isFinishing());

		JSONObject home = new JSONObject(AppDriver.server.userJson(PHONE)).getJSONArray("address").getJSONObject(0);
		// The saved address is the first entry, with type 1 for the home row used here.
		assertEquals(1, home.getInt("type"));
		assertEquals(lat, home.getDouble("latitude"), 1e-6);
		assertEquals(lng, home.getDouble("longitude"), 1e-9);
		BufferedImage photo = ImageIO.read(new URL(home.getString("imageUrl")));
		assertEquals(800, photo.getWidth());

		// Pausing and resuming the list makes it show the new home address.
		listController.pause().resume();
		assertEquals("湖北省武汉市洪山区珞喻路1037号附近", text(list, R.id.homeLocTxt));

		// The engineer order's address popup offers it after the map's own address.
		ServingAddrInfo here = new ServingAddrInfo();
		here.setAddrName("默认地址");
		Intent launchIntent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
				.putExtra(LaunchActivity.SERVING_ADDR, here);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launchIntent).setup().get();
		launch.findViewById(R.id.engineerBtn).performClick();
		// The idle lets the fragment transaction commit before the fragments are searched.
		ShadowLooper.idleMainLooper();
		Fragment engineer = null;
		for (Fragment f : launch.getSupportFragmentManager().getFragments()) {
			if (f instanceof LaunchEngineerFragment) {
				engineer = f;
			}
		}
		engineer.getView().findViewById(R.id.carLocBtn).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) pop.getContentView().findViewById(R.id.carTypeLtv);
		// Two rows: the map's own address first, then the saved home at index 1.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("家", text(rows.getAdapter().getView(1, null, rows), R.id.carTypeTxt));
		// Picking row 1 closes the popup and puts the home address on the form.
		rows.performItemClick(null, 1, 1);
		assertFalse(pop.isShowing());
		assertEquals("湖北省武汉市洪山区珞喻路1037号附近", text(engineer.getView(), R.id.carLocTxt));
	}

	@Test
	public void aPointOutsideWuhanIsRefusedOnTheMap() throws Exception {
		ChooseAddrActivity map = pick(new Intent(RuntimeEnvironment.getApplication(), ChooseAddrActivity.class), 22.5431,
				114.0579, "广东省深圳市福田区深南大道6008号");
		map.findViewById(R.id.submitBtn).performClick();
		// The Shenzhen point is refused with a toast, and the map stays open.
		assertEquals("请您选择湖北省武汉市以内的地址", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
	}

	/**
	 * Opens the map screen; the map's first centre (before any fix) has no address here. Then the device is at the
	 * point and the geocoder knows its address: waits for the fix's address.
	 */
	private static ChooseAddrActivity pick(Intent intent, double lat, double lng, String line) throws Exception {
		AppDriver.geocode();
		ChooseAddrActivity map = Robolectric.buildActivity(ChooseAddrActivity.class, intent).setup().get();
		// With no geocoder answer set, the first centre's lookup ends in the no-data toast before
		// the fix is given.
		AppDriver.waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
		AppDriver.locate(lat, lng);
		AppDriver.geocode(line);
		// Two seconds of idle time let the map react to the new fix before the wait on the address
		// field.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		AppDriver.waitFor(() -> text(map, R.id.addrEdt).equals(line + "附近"));
		return map;
	}
}
