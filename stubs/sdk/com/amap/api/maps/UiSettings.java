/*
 * Stand-in for the AMap map SDK's UiSettings: the map's on-screen controls. The plain renderer
 * draws no controls, so these settings change nothing.
 */
package com.amap.api.maps;

public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
