/*
 * Stand-in for the AMap search SDK's GeocodeSearch, as a server: a reverse geocode asks the
 * platform android.location.Geocoder on a background thread and answers on the main looper
 * with rCode 1000 (the first address's lines joined, or no address when none is found) or 1804
 * when the lookup fails. All searches of one application share one Geocoder, which a test
 * reaches with getGeocoder(context) to set addresses through Robolectric's ShadowGeocoder.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
	/** Points in AMap's own coordinate system. */
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Geocoder server;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		server = getGeocoder(context);
	}

	/** The one Geocoder serving every search of the context's application. */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context application = context.getApplicationContext();
		if (geocoder == null || geocoderContext != application) {
			geocoder = new Geocoder(application);
			geocoderContext = application;
		}
		return geocoder;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread() {
			@Override
			public void run() {
				RegeocodeAddress address = null;
				int rCode = 1000;
				try {
					List<Address> found = server.getFromLocation(query.getPoint().getLatitude(),
							query.getPoint().getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						address = new RegeocodeAddress(joinLines(found.get(0)));
					}
				} catch (IOException e) {
					rCode = 1804;
				}
				final RegeocodeResult result = new RegeocodeResult(address);
				final int code = rCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(code == 1000 ? result : null, code);
						}
					}
				});
			}
		}.start();
	}

	private static String joinLines(Address address) {
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			lines.append(address.getAddressLine(i));
		}
		return lines.toString();
	}
}
