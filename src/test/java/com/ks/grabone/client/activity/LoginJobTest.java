/*
 * Tests LoginActivity's SMS-code login and MainActivity's handling of a saved token the server no
 * longer accepts. Both tests check the screen opened next, GrabOneApp.userInfo, and the
 * file_user_info preferences the app writes. Each test starts its own server, and the After method
 * stops it.
 */
package com.ks.grabone.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.thread.GetCodeThread;

/** Logging in by phone and SMS code, and the saved login's token check. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	private static final String PHONE = "13800138000";

	@After
	public void stopServer() {
		AppDriver.server.stop();
	}

	/**
	 * Reads the preferences file the app writes, so is_login and token can be checked directly.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("file_user_info", Context.MODE_PRIVATE);
	}

	@Test
	public void loginWithTheSmsCodeOpensMainAndKeepsTheUser() throws Exception {
		AppDriver.startServer();
		final Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra(LoginActivity.IS_START, true)).setup().get();
		((EditText) login.findViewById(R.id.phoneEdt)).setText(PHONE);
		Button codeBtn = (Button) login.findViewById(R.id.codeBtn);
		codeBtn.performClick();
		// The code button is disabled at once, before the request thread returns.
		assertFalse(codeBtn.isEnabled());
		// Scans every live thread and passes only when no GetCodeThread remains, so the request
		// has finished before the countdown is timed.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t instanceof GetCodeThread) {
						return false; // the session id is not handed back yet
					}
				}
				return true;
			}
		});
		// One second of looper time gives the first tick, from 60 down to 59.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("(59s)", codeBtn.getText().toString());
		// sixty ticks of a second each (each runs a few ms late under the paused looper)
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// When the countdown runs out, the button shows the resend text and is enabled again.
		assertEquals("再次发送", codeBtn.getText().toString());
		assertTrue(codeBtn.isEnabled());

		((EditText) login.findViewById(R.id.codeEdt)).setText(AppDriver.server.smsCode(PHONE));
		// Logs in with the code the server issued for this phone.
		login.findViewById(R.id.loginBtn).performClick();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PHONE, GrabOneApp.userInfo.getUserPhone());
		assertTrue(saved().getBoolean("is_login", false));
		// The saved token must equal the one the server handed out.
		assertEquals(AppDriver.server.token(PHONE), saved().getString("token", ""));
	}

	@Test
	public void refusedTokenAsksToLogInAgainAndClearsTheLogin() throws Exception {
		AppDriver.startServer();
		AppDriver.login(PHONE);
		assertTrue(saved().getBoolean("is_login", false));
		// a server that no longer knows the saved token
		AppDriver.startServer();
		// The restarted server does not know the saved token, so MainActivity shows the re-login
		// dialog.
		final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请点击确认进度登录状态", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(GrabOneApp.userInfo.isLogin());
		// A default of true makes this fail unless false was actually written; likewise the null
		// default for the token below.
		assertFalse(saved().getBoolean("is_login", true));
		assertEquals("", saved().getString("token", null));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
