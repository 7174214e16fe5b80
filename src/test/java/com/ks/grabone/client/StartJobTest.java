/*
 * Drives the app's start under Robolectric: StartActivity's splash, the welcome pager on a first
 * run, then the login screen. The one test runs its starts in order in one process. What the first
 * run leaves behind is what sends the later start straight to login. A stored login plus a re-run
 * of the application's onCreate then carries the last start on to MainActivity.
 */
package com.ks.grabone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.ks.grabone.client.activity.LoginActivity;
import com.ks.grabone.client.activity.MainActivity;
import com.ks.grabone.client.activity.WelcomePageActivity;
import com.ks.grabone.client.entry.UserInfo;

/** The start: welcome pages on the first run only, then the login screen, skipped with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@After
	public void stopServer() {
		AppDriver.server.stop();
	}

	/** Launches StartActivity, lets the splash's delay pass and answers the screen it started. */
	private static Intent start() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The splash hands over only after a delay; idling the main looper for a second lets that
		// delayed step run before the finish check.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsWelcomePagesThenLaterRunsGoToLogin() throws Exception {
		AppDriver.startServer();
		Intent welcomeIntent = start();
		assertEquals(WelcomePageActivity.class.getName(), welcomeIntent.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelcomePageActivity.class, welcomeIntent).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcomeVpr);
		// Index 2 is the third page; the idle lets the pager lay out the pages it keeps as
		// children.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		View startBtn = null;
		// Each kept page holds a startBtn, so the visible one is picked rather than simply the
		// first found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View btn = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.startBtn);
			if (btn.getVisibility() == View.VISIBLE) {
				startBtn = btn;
			}
		}
		startBtn.performClick();
		assertTrue(welcome.isFinishing());
		Activity login = AppDriver.openStarted(welcome);
		assertTrue(login instanceof LoginActivity && login.getIntent().getBooleanExtra("is_start", false));
		assertTrue(login.findViewById(R.id.loginBtn).isShown());

		// a later run goes straight to the login screen
		Intent later = start();
		assertEquals(LoginActivity.class.getName(), later.getComponent().getClassName());
		assertTrue(later.getBooleanExtra("is_start", false));

		// a saved login, loaded by the next process's application, goes on to the main screen
		AppDriver.login("13800138000");
		// Emptying the static user before onCreate makes the checks read the login back from
		// storage, as a new process would.
		GrabOneApp.userInfo = new UserInfo();
		RuntimeEnvironment.getApplication().onCreate();
		Activity saved = Robolectric.buildActivity(LoginActivity.class, start()).setup().get();
		assertTrue(saved.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
	}
}
