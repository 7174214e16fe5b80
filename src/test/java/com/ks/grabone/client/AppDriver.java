package com.ks.grabone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.ks.grabone.client.activity.EditInfoActivity;
import com.ks.grabone.client.db.DbHelper;
import com.ks.grabone.client.entry.LaunchOrderInfo;
import com.ks.grabone.client.thread.GetUserInfoThread;
import com.ks.grabone.client.thread.LaunchEngineerThread;
import com.ks.grabone.client.thread.PayMoneyThread;
import com.ks.grabone.client.thread.UpdatePayOrderThread;
import com.ks.grabone.server.StubServer;

/**
 * Drives the app as a run does: a fresh server replacement behind the proxy setting, the main looper idled until the
 * app's threads have answered, a user logged in through the app's own token check.
 */
public final class AppDriver {

	/**
	 * Shared by all tests. startServer replaces it, and the tests read it directly.
	 */
	public static StubServer server;

	private AppDriver() {
	}

	/** Starts a fresh server replacement (new state) and clears the app's process-wide state of an earlier test. */
	public static StubServer startServer() throws Exception {
		// The previous test's server is stopped first, so only one runs at a time.
		if (server != null) {
			server.stop();
		}
		server = StubServer.start();
		// These static fields outlive a test's application. Without the reset, an earlier test's
		// location or active flag would carry over.
		GrabOneApp.aMapLocation = null;
		GrabOneApp.isActive = false;
		// The database helper is a lazy singleton: a new test's application needs a new one.
		Field db = DbHelper.class.getDeclaredField("mInstance");
		db.setAccessible(true);
		// Sets the static field to null. The next access builds a helper on the current test's
		// application.
		db.set(null, null);
		return server;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. A condition already true returns after a single idle.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			// The sleep gives the app's background threads time to answer between idles.
			Thread.sleep(20);
		}
	}

	/** Idles the main looper for a second of real time, letting the app's threads answer when no answer is expected. */
	public static void settle() throws Exception {
		// 50 rounds of 20 ms make about one second.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Registers the phone's user on the server and logs it in the way a saved token is checked. */
	public static void login(String phone) throws Exception {
		GrabOneApp.userInfo.setToken(server.addUser(phone));
		// run() is called directly, so the request completes on the test thread. Only the handler
		// message is queued, and the idle below delivers it.
		new GetUserInfoThread(new Handler(Looper.getMainLooper()), 0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An engineer order of car type 1 (a sedan) as the launch screen fills it. */
	public static LaunchOrderInfo launchInfo() {
		LaunchOrderInfo info = new LaunchOrderInfo();
		info.setCarTypeId(1);
		info.setLicensePlate("鄂A12345");
		info.setAddress("湖北省武汉市江岸区沿江大道附近");
		info.setLatitude(30.5935);
		info.setLongitude(114.3021);
		// Completion is one hour ahead, in Unix seconds.
		info.setCompleteTime(System.currentTimeMillis() / 1000 + 3600);
		return info;
	}

	/** A paid engineer order (status 2): launched, covered by a sedan coupon and settled by the app's own threads. */
	public static int paidOrder(String phone) {
		Handler h = new Handler(Looper.getMainLooper());
		// Each thread's run() is synchronous, so the order exists and is updated before the next
		// line.
		new LaunchEngineerThread(h, 0, launchInfo()).run();
		// This relies on the order just launched being the server's latest.
		int id = server.lastOrderId();
		// The coupon is for car type 1, matching launchInfo's car type.
		new UpdatePayOrderThread(h, 0, id, server.issueCoupon(phone, 1), 2, false).run();
		new PayMoneyThread(h, 0, id, 2).run();
		assertEquals(2, server.orderStatus(id));
		return id;
	}

	/** The device's last GPS fix (the location stand-in polls it; idle the looper 2 s per fix). */
	public static Location locate(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return fix;
	}

	/** What the geocoder answers for any point: an address of these lines, or none without lines. */
	public static void geocode(String... lines) {
		List<Address> found = new ArrayList<Address>();
		for (String line : lines) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, line);
			found.add(address);
		}
		// With no lines, found is empty, so the geocoder answers with no address.
		shadowOf(GeocodeSearch.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(found);
	}

	/** Fills the EditInfoActivity that the given screen started, confirms it and hands its result back. */
	public static void editInfo(Activity from, String text) throws Exception {
		Activity edit = openStarted(from);
		((EditText) edit.findViewById(R.id.editInfoEdt)).setText(text);
		edit.findViewById(R.id.finishBtn).performClick();
		// The screen only finishes once it accepts the text; a rejected text fails here.
		assertTrue(edit instanceof EditInfoActivity && edit.isFinishing());
		returnResult(edit, from);
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void returnResult(Activity from, Activity to) {
		// from's own intent is passed back as the request the result answers.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The view of this id in the popup window shown last. */
	public static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity openStarted(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Starts from contexts other than this activity are recorded on the application, so look
		// there next.
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// The intent needs an explicit component, or getComponent() is null.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The text of the TextView of this id. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Whether the view's shown texts contain this text, for waitFor. */
	public static Callable<Boolean> shows(final View view, final String text) {
		// Re-evaluated on every waitFor poll, so it sees the screen as it is at that moment.
		return () -> texts(view).contains(text);
	}

	/** The texts the screen shows, in view order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden or gone view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Each text ends with a newline, so a search string with a
		// newline can match across two views.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
