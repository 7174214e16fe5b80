/*
 * Stand-in for the AMap map SDK's LocationSource: where the map's location dot takes its fixes
 * from. The map activates it with a listener once the location layer is enabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
