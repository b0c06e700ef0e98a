/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer): a plain view that draws a plain
 * background with a grid, the markers (icons with their bottom centre at their position), the
 * user's position and the info window, in a Web-Mercator projection around the map status
 * centre at its zoom level. Taps go to its BaiduMap, which calls the app's listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;


public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setClickable(true);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onDestroy() {
		map.clear();
	}

	/** Nothing runs in the background of the stand-in map, so there is nothing to pause. */
	public void onPause() {
	}

	public void onResume() {
		invalidate();
	}

	/** The map's state lives in its BaiduMap, which the activity keeps: nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}

	/** Size of the world in pixels at the current zoom. */
	private double worldSize() {
		return 256 * Math.pow(2, map.status.zoom);
	}

	private static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	PointF toScreen(LatLng point) {
		double size = worldSize();
		LatLng centre = map.status.target;
		float x = (float) ((worldX(point.longitude) - worldX(centre.longitude)) * size + getWidth() / 2.0);
		float y = (float) ((worldY(point.latitude) - worldY(centre.latitude)) * size + getHeight() / 2.0);
		return new PointF(x, y);
	}

	LatLng fromScreen(float x, float y) {
		double size = worldSize();
		LatLng centre = map.status.target;
		double wx = worldX(centre.longitude) + (x - getWidth() / 2.0) / size;
		double wy = worldY(centre.latitude) + (y - getHeight() / 2.0) / size;
		double longitude = wx * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
		return new LatLng(latitude, longitude);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFFD8D2C4);
		float step = 64 * getResources().getDisplayMetrics().density;
		for (float x = step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}

		for (Overlay overlay : map.drawingOrder()) {
			overlay.draw(canvas, this);
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			drawMyLocation(canvas);
		}
		if (map.infoWindow != null) {
			map.infoWindow.draw(canvas, this);
		}
	}

	private void drawMyLocation(Canvas canvas) {
		MyLocationData data = map.myLocationData;
		MyLocationConfiguration config = map.myLocationConfiguration;
		PointF p = toScreen(new LatLng(data.latitude, data.longitude));
		float density = getResources().getDisplayMetrics().density;
		Bitmap custom = config.customMarker == null ? null : config.customMarker.bitmap(getContext());
		if (custom != null) {
			canvas.drawBitmap(custom, p.x - custom.getWidth() / 2f, p.y - custom.getHeight() / 2f, null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x331E88E5);
			double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(data.latitude)) / worldSize();
			canvas.drawCircle(p.x, p.y, (float) (data.accuracy / metresPerPixel), paint);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(p.x, p.y, 6 * density, paint);
		}
		if (config.enableDirection) {
			double angle = Math.toRadians(data.direction);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(0xFF0D47A1);
			canvas.drawLine(p.x, p.y, (float) (p.x + Math.sin(angle) * 14 * density),
					(float) (p.y - Math.cos(angle) * 14 * density), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			performClick();
			map.tap(event.getX(), event.getY());
		}
		return true;
	}
}
