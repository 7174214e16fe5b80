package com.ks.grabone.client.activity;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.R;
import com.ks.grabone.client.StartActivity;
import com.ks.grabone.client.db.CarTypeDb;
import com.ks.grabone.client.entry.ServingAddrInfo;

/** Steps the ordering jobs share: the start's car types, a main screen with a Wuhan fix, the launch screen's pages. */
final class LaunchSteps {

	private LaunchSteps() {
	}

	/** A fresh server, the start (which caches the car types) and the phone's user logged in. */
	static void startLoggedIn(String phone) throws Exception {
		AppDriver.startServer();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Goes on only after the start screen has stored all three car types.
		AppDriver.waitFor(() -> new CarTypeDb().getCarTypeInfos().size() == 3);
		// Idling lets the start screen launch its next screen, which is then cleared so it never
		// heads the started queue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(start).clearNextStartedActivities();
		AppDriver.login(phone);
	}

	/** MainActivity with a fix and its Wuhan address, after the launch button opened LaunchActivity. */
	static MainActivity mainLaunched() throws Exception {
		final Location fix = AppDriver.locate(30.5928, 114.3055);
		AppDriver.geocode("湖北省武汉市江岸区沿江大道100号");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The address of the map's first (default) camera may be in before the fix's: wait for the fix's point.
		AppDriver.waitFor(() -> {
			main.findViewById(R.id.launchBtn).performClick();
			Intent launch = shadowOf(main).peekNextStartedActivity();
			// The latitudes are compared exactly. A launch with another latitude came from the
			// default camera, so it is dropped and the next poll clicks again.
			if (launch != null && ((ServingAddrInfo) launch.getSerializableExtra(LaunchActivity.SERVING_ADDR))
					.getLatitude() != fix.getLatitude()) {
				shadowOf(main).getNextStartedActivity();
				return false;
			}
			return launch != null;
		});
		return main;
	}

	/** The LaunchActivity page (fragment view) that holds the view with this id. */
	static View page(Activity launch, int id) {
		View v = launch.findViewById(id);
		// Climbs until the parent is the ViewPager. A view outside one ends in a null parent and a
		// NullPointerException.
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs whatever the click posted before the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the list in the popup shown last. */
	static void choose(int listId, int position) {
		((ListView) AppDriver.popup(listId)).performItemClick(null, position, 0);
	}
}
