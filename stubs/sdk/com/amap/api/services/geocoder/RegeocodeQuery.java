/*
 * Stand-in for the AMap search SDK's RegeocodeQuery: the point to look up. The platform
 * geocoder behind GeocodeSearch takes no search radius or coordinate system, so those two
 * arguments are not kept.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
