package com.ks.grabone.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.ks.grabone.client.db.DbHelper;
import com.ks.grabone.client.thread.GetUserInfoThread;
import com.ks.grabone.server.StubServer;

/**
 * Drives the app as a run does: a fresh server replacement behind the proxy setting, the main looper idled until the
 * app's threads have answered, a user logged in through the app's own token check.
 */
public final class AppDriver {

	public static StubServer server;

	private AppDriver() {
	}

	/** Starts a fresh server replacement (new state) and clears the app's process-wide state of an earlier test. */
	public static StubServer startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = StubServer.start();
		GrabOneApp.aMapLocation = null;
		GrabOneApp.isActive = false;
		// The database helper is a lazy singleton: a new test's application needs a new one.
		Field db = DbHelper.class.getDeclaredField("mInstance");
		db.setAccessible(true);
		db.set(null, null);
		return server;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Registers the phone's user on the server and logs it in the way a saved token is checked. */
	public static void login(String phone) throws Exception {
		GrabOneApp.userInfo.setToken(server.addUser(phone));
		new GetUserInfoThread(new Handler(Looper.getMainLooper()), 0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity openStarted(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The texts the screen shows, in view order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
