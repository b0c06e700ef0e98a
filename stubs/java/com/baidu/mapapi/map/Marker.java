/* Stand-in for the Baidu map SDK's Marker: an icon drawn with its bottom centre at a position; a tap on it goes to the map's OnMarkerClickListener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	/** Radius of the pin drawn when the icon is no bitmap (e.g. an XML drawable), in dp. */
	private static final float PIN = 12;

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options.zIndex);
		position = options.position;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	private Bitmap bitmap(MapView view) {
		return icon == null ? null : icon.bitmap(view.getContext());
	}

	@Override
	RectF area(MapView view) {
		PointF p = view.toScreen(position);
		Bitmap bitmap = bitmap(view);
		float w = bitmap != null ? bitmap.getWidth() : 2 * PIN * view.getResources().getDisplayMetrics().density;
		float h = bitmap != null ? bitmap.getHeight() : w;
		return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		RectF area = area(view);
		Bitmap bitmap = bitmap(view);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, area.left, area.top, null);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(area.centerX(), area.centerY(), area.width() / 2, paint);
		}
	}
}
