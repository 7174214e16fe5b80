/*
 * Stand-in for the AMap map SDK's AMap: the map's state behind a MapView. It keeps the camera
 * (target and zoom), the markers, the location layer and the listeners; every callback is
 * posted to the main looper, never run inside the call that caused it. Test hooks:
 * getCameraPosition() and getMapScreenMarkers() (all markers added since the last clear(), less those removed).
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	/** Locate once and move the camera to the first fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	/** The map opens on Beijing at city zoom, as the SDK does before any camera move. */
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private LocationSource locationSource;
	private boolean locationActive;
	private boolean located;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private Location myLocation;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapLoadedListener onMapLoadedListener;

	/** Handed to the LocationSource: each fix moves the dot; with LOCATE the first moves the camera. */
	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!locationActive) {
				return;
			}
			myLocation = location;
			mapView.invalidate();
			if (myLocationType == LOCATION_TYPE_LOCATE && !located) {
				located = true;
				moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), null));
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setMyLocationEnabled(boolean enabled) {
		final LocationSource source = locationSource;
		if (source == null || enabled == locationActive) {
			return;
		}
		locationActive = enabled;
		located = false;
		myLocation = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (locationActive) {
					source.activate(locationListener);
				} else {
					source.deactivate();
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationType(int myLocationType) {
		this.myLocationType = myLocationType;
	}

	public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
		this.myLocationStyle = myLocationStyle;
		mapView.invalidate();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.onMapLoadedListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update.applyTo(cameraPosition), true);
	}

	/** Sets the camera and reports the change, and its finish when finished, later on the main looper. */
	void changeCamera(final CameraPosition position, final boolean finished) {
		cameraPosition = position;
		mapView.invalidate();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
					if (finished) {
						onCameraChangeListener.onCameraChangeFinish(position);
					}
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, mapView);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/**
	 * Returns every marker, off screen too, unlike the SDK, which lists only those in view.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
		mapView.invalidate();
	}

	/** MapView.onCreate: restore a saved camera, then report the map loaded. */
	void load(CameraPosition savedCamera) {
		if (savedCamera != null) {
			cameraPosition = savedCamera;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onMapLoadedListener != null) {
					onMapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	/** MapView.onDestroy: drop pending callbacks and stop the location layer. */
	void destroy() {
		handler.removeCallbacksAndMessages(null);
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	Location getMyLocation() {
		return myLocation;
	}

	MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}
}
