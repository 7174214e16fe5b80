/*
 * Stand-in for the Getui push SDK's PushManager, as the push service: initialize() hands the
 * app its client id the way the service does, later on the main looper, as a broadcast with
 * action com.igexin.sdk.action.grabone to the app's own package, int extra "action" = 10002 and
 * String extra "clientid". The id is made once per process. Pushes (action 10001 with
 * "payload") come from the service; a run sends that broadcast itself.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
	private static final String ACTION = "com.igexin.sdk.action.grabone";
	private static final int GET_CLIENT_ID = 10002;
	private static PushManager instance;

	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACTION);
				intent.setPackage(context.getPackageName());
				intent.putExtra("action", GET_CLIENT_ID);
				intent.putExtra("clientid", clientId);
				context.sendBroadcast(intent);
			}
		});
	}

	/** The app's receipt of a push; the service takes it. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
