/* Stand-in for the Baidu map SDK's Polyline: straight segments through its points, drawn in its colour and width; taps pass through it. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	private final List<LatLng> points;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map, options.zIndex);
		points = options.points;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(options.width);
		paint.setColor(options.color);
	}

	@Override
	RectF area(MapView view) {
		return null;
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		PointF from = view.toScreen(points.get(0));
		for (int i = 1; i < points.size(); i++) {
			PointF to = view.toScreen(points.get(i));
			canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			from = to;
		}
	}
}
