/* Stand-in for the Baidu map SDK's InfoWindow: an image shown above a position (yOffset pixels, negative is up); a tap on it calls its click listener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor bitmap;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	private Bitmap image(MapView view) {
		return bitmap == null ? null : bitmap.bitmap(view.getContext());
	}

	/** The window's screen area: its bottom centre lies yOffset pixels below the position. */
	RectF area(MapView view) {
		Bitmap image = image(view);
		if (image == null || position == null) {
			return null;
		}
		PointF p = view.toScreen(position);
		float bottom = p.y + yOffset;
		return new RectF(p.x - image.getWidth() / 2f, bottom - image.getHeight(), p.x + image.getWidth() / 2f, bottom);
	}

	void draw(Canvas canvas, MapView view) {
		RectF area = area(view);
		if (area != null) {
			canvas.drawBitmap(image(view), area.left, area.top, null);
		}
	}
}
