package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.ServingAddrInfo;

/** The main screen: a fix shows the nearby engineers; only a Wuhan address at the map centre can be launched. */
@RunWith(RobolectricTestRunner.class)
public class MainMapJobTest {

	@Test
	public void fixShowsEngineersAndOnlyAWuhanPointOpensTheLaunch() throws Exception {
		AppDriver.startServer();
		AppDriver.login("13800000001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		final AMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
		main.findViewById(R.id.launchBtn).performClick();
		// Before any fix, the launch button only shows a toast and starts nothing.
		assertEquals("请等待定位成功后发起订单", ShadowToast.getTextOfLatestToast());

		// A fix in Wuhan whose centre address lies outside the city: the engineers show, the launch is refused.
		AppDriver.geocode("湖北省孝感市孝南区城站路");
		AppDriver.locate(30.5928, 114.3055);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The fix brings five markers onto the map and moves the camera to its latitude.
		AppDriver.waitFor(() -> map.getMapScreenMarkers().size() == 5);
		assertEquals(30.5928, map.getCameraPosition().target.latitude, 1e-9);
		main.findViewById(R.id.launchBtn).performClick();
		// With the centre address outside Wuhan the click starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		// Back on the screen, the first fix geocodes the centre again, now in Wuhan: it is the service point.
		controller.pause().resume();
		AppDriver.geocode("湖北省武汉市江岸区沿江大道");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Clicks again on each poll until the Wuhan geocode has come in and a launch is started.
		AppDriver.waitFor(() -> {
			main.findViewById(R.id.launchBtn).performClick();
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		Intent launch = shadowOf(main).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
		ServingAddrInfo point = (ServingAddrInfo) launch.getSerializableExtra("serving_addr");
		// The launch carries the geocoded address with "附近" appended, plus the fix's longitude.
		assertEquals("湖北省武汉市江岸区沿江大道附近", point.getAddress());
		assertEquals(114.3055, point.getLongitude(), 1e-9);
	}
}
