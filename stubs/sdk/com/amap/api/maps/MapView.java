/*
 * Stand-in for the AMap map SDK's MapView, drawn plainly: a flat background with the markers
 * and the location dot placed by Web Mercator projection around the camera target. It owns the
 * AMap and passes the activity's lifecycle to it. A one-finger drag moves the camera target with
 * the finger (the inverse of that projection at the current zoom): AMap reports onCameraChange
 * while the finger moves and onCameraChangeFinish when it lifts. No other gestures.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class MapView extends FrameLayout {
	private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(KEY_CAMERA) : null;
		map.load(camera == null ? null : new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
		invalidate();
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDoubleArray(KEY_CAMERA, new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
	}

	public void onDestroy() {
		map.destroy();
	}

	/**
	 * Draws no map tiles, only a flat background, unlike the SDK's MapView.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		CameraPosition camera = map.getCameraPosition();
		double scale = 256 * Math.pow(2, camera.zoom);
		for (Marker marker : map.getMapScreenMarkers()) {
			float[] p = toScreen(marker.getPosition(), camera, scale);
			drawIcon(canvas, marker.getIcon(), p[0], p[1], 1f);
		}
		Location location = map.getMyLocation();
		if (location != null) {
			MyLocationStyle style = map.getMyLocationStyle();
			float[] p = toScreen(new LatLng(location.getLatitude(), location.getLongitude()), camera, scale);
			// The ring's radius is the fix's accuracy, in metres at this latitude and zoom.
			double metresPerWorld = 40075016.686 * Math.cos(Math.toRadians(location.getLatitude()));
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(style.getStrokeColor());
			paint.setStrokeWidth(style.getStrokeWidth());
			canvas.drawCircle(p[0], p[1], (float) (location.getAccuracy() / metresPerWorld * scale), paint);
			drawIcon(canvas, style.getMyLocationIcon(), p[0], p[1], 0.5f);
		}
	}

	/**
	 * Only a one-finger drag is handled; pinch and double-tap zoom do nothing here, unlike the
	 * SDK.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				dragging = true;
				map.changeCamera(dragged(event), false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.changeCamera(dragged(event), true);
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** The camera after the finger's move since the last event: the point under the finger stays under it. */
	private CameraPosition dragged(MotionEvent event) {
		CameraPosition camera = map.getCameraPosition();
		double scale = 256 * Math.pow(2, camera.zoom);
		double x = mercatorX(camera.target.longitude) - (event.getX() - lastX) / scale;
		double y = mercatorY(camera.target.latitude) - (event.getY() - lastY) / scale;
		return new CameraPosition(new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180),
				camera.zoom);
	}

	private float[] toScreen(LatLng point, CameraPosition camera, double scale) {
		return new float[] {
				getWidth() / 2f + (float) ((mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * scale),
				getHeight() / 2f + (float) ((mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * scale) };
	}

	/** Draws the icon centred on x, its anchor anchorY of the way down at y; a dot when there is none. */
	private void drawIcon(Canvas canvas, BitmapDescriptor icon, float x, float y, float anchorY) {
		Bitmap bitmap = icon != null ? icon.getBitmap() : null;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() * anchorY, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffe84c3d);
			canvas.drawCircle(x, y, 8, paint);
		}
	}

	private static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
