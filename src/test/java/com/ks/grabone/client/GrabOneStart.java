package com.ks.grabone.client;

import java.util.concurrent.TimeUnit;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the server replacement behind the proxy setting, StartActivity, the splash's delay, then the screen it
 * opened, printed by name with its texts. Run with mvn -B test -Dtest=GrabOneStart.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabOneStart {

	@Test
	public void start() throws Exception {
		AppDriver.startServer();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash starts its next screen only after a delay; idling the main looper for one
		// second lets that delay pass, so the delay must stay within a second or no screen has
		// been started yet.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Activity screen = AppDriver.openStarted(start);
		System.out.println("Screen: " + screen.getClass().getName());
		String texts = AppDriver.texts(screen.getWindow().getDecorView());
		System.out.println(texts.isEmpty() ? "(no text on this screen)" : texts);
		AppDriver.server.stop();
	}
}
