/*
 * Checks that BaseHelper.getNetWorkState reports Wi-Fi when the connectivity manager has no mobile
 * network entry and a connected Wi-Fi one.
 */
package com.ks.grabone.client.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseHelperTest {

	/** A Wi-Fi-only tablet has no mobile network at all. */
	@Test
	public void aDeviceWithoutMobileRadioReportsItsWifi() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry for the mobile type is what a device without a mobile radio reports.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The lookup must get past the absent mobile entry and still return the Wi-Fi state.
		assertEquals(CommonStr.NetWorkState.NETWORK_STATE_WIFI, BaseHelper.getNetWorkState(app));
	}
}
