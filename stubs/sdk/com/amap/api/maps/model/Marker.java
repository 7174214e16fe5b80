/*
 * Stand-in for the AMap map SDK's Marker: one marker on the map, made from its MarkerOptions.
 */
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> markers;
	private final View mapView;

	public Marker(MarkerOptions options, List<Marker> markers, View mapView) {
		this.options = options;
		this.markers = markers;
		this.mapView = mapView;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	/** Takes the marker off its map. */
	public void remove() {
		markers.remove(this);
		mapView.invalidate();
	}
}
