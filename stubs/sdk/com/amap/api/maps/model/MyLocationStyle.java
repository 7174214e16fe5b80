/*
 * Stand-in for the AMap map SDK's MyLocationStyle: the icon of the location dot and the colour
 * and width of the ring drawn round it.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
	private BitmapDescriptor myLocationIcon;
	private int strokeColor = 0xff3a9ce8;
	private float strokeWidth = 1.0f;

	public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
		this.myLocationIcon = myLocationIcon;
		return this;
	}

	public MyLocationStyle strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public MyLocationStyle strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
