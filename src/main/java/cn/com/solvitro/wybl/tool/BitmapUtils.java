/*
 * Downloads an image over HTTP and decodes it scaled down toward a requested size.
 * decodeSampledBitmapFromWeb reads the URL twice: the first pass decodes bounds only to learn the
 * width and height, calculateInSampleSize turns those into a power-of-two subsampling factor, and
 * the second pass decodes the pixels with that factor.
 */
package cn.com.solvitro.wybl.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	public static Bitmap decodeSampledBitmapFromWeb(String url, int reqWidth,
			int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, decodeStream fills outWidth and outHeight but returns no bitmap, so
		// no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			URL imageUrl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			// Only the connect phase is limited to 15 seconds; no read timeout is set here.
			conn.setConnectTimeout(15000);

			conn.setDoInput(true);

			conn.connect();
			InputStream is = conn.getInputStream();
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			// 调用上面定义的方法计算inSampleSize值
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// 使用获取到的inSampleSize值再次解析图片
			options.inJustDecodeBounds = false;
			// The first stream was consumed and closed, so a new connection is opened to read the
			// image again from the start.
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(15000);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();

		} catch (Exception e) {
			// Any failure, from a bad URL to an unreadable image, is only logged and the method
			// returns null.
			e.printStackTrace();
		}

		return bitmap;

	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 取实际宽高的一半
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			// Both halves must still exceed the request for the factor to double: a 2000x1000
			// image with request 300x300 has halves 1000 and 500, so 1 becomes 2; then 250 is not
			// above 300, so 2 is returned and a 1000x500 bitmap is decoded.
			while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {

				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
