package cn.com.solvitro.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理：缩放、按EXIF旋转、在照片上打印日期时间。返回的图片都是可修改的(printDate直接在上面绘制)。
 */
public class tupianchuli {

	/** 把图片缩小到不超过w x h(保持比例) */
	public static Bitmap scalePicture(String path, int w, int h) {
		return scale(path, w, h);
	}

	/** 同scalePicture，用于上报界面(640x480) */
	public static Bitmap scalePicture2(String path, int w, int h) {
		return scale(path, w, h);
	}

	private static Bitmap scale(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// 横竖不限：长边对长边
		int maxLong = Math.max(w, h), maxShort = Math.min(w, h);
		int srcLong = Math.max(opts.outWidth, opts.outHeight);
		int srcShort = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (srcLong / (sample * 2) >= maxLong && srcShort / (sample * 2) >= maxShort) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inMutable = true;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		if (bm == null) {
			return null;
		}
		float ratio = Math.min((float) maxLong / Math.max(bm.getWidth(), bm.getHeight()),
				(float) maxShort / Math.min(bm.getWidth(), bm.getHeight()));
		if (ratio < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * ratio)),
					Math.max(1, Math.round(bm.getHeight() * ratio)), true);
			if (scaled != bm) {
				bm.recycle();
			}
			bm = mutable(scaled);
		}
		return bm;
	}

	/** 读取照片EXIF中的旋转角度 */
	public static int readPictureDegree(String path) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
			ExifInterface exif = new ExifInterface(in);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 把图片旋转degree度 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (bm == null || degree % 360 == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		if (rotated != bm) {
			bm.recycle();
		}
		return mutable(rotated);
	}

	/** 在图片右下角打印当前日期时间(直接画在传入的图片上) */
	public static void printDate(Bitmap bm) {
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(Math.max(12, bm.getWidth() / 24));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		float x = bm.getWidth() - paint.measureText(text) - paint.getTextSize() / 2;
		float y = bm.getHeight() - paint.getTextSize() / 2;
		canvas.drawText(text, x, y, paint);
	}

	private static Bitmap mutable(Bitmap bm) {
		if (bm.isMutable()) {
			return bm;
		}
		Bitmap copy = bm.copy(Bitmap.Config.ARGB_8888, true);
		bm.recycle();
		return copy;
	}
}
