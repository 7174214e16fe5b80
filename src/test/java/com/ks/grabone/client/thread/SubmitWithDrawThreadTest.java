/*
 * Starts a SubmitWithDrawThread against the test server and checks that its handler gets a message
 * with the caller's what and a failure text.
 */
package com.ks.grabone.client.thread;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ks.grabone.client.AppDriver;
import com.ks.grabone.client.entry.RequestInfo;

@RunWith(RobolectricTestRunner.class)
public class SubmitWithDrawThreadTest {

	/** The withdrawal's caller gets its answer; the server replacement has no withdrawal, so it is a failure. */
	@Test
	public void aWithdrawalAnswersItsCaller() throws Exception {
		AppDriver.startServer();
		AppDriver.login("13800000020");
		final Message[] reply = new Message[1];
		new SubmitWithDrawThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles the message after handleMessage returns, so a copy is kept
				// for the assertions.
				reply[0] = Message.obtain(msg);
			}
		}, 7, "6222020000000000", "10").start();
		AppDriver.waitFor(() -> reply[0] != null);
		// The server is stopped before the assertions, so a failed check still leaves it stopped.
		AppDriver.server.stop();
		assertEquals(7, reply[0].what);
		assertEquals("数据获取失败", ((RequestInfo) reply[0].obj).getMsg());
	}
}
