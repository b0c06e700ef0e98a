/*
 * Static date, JSON, dialing and HTTP helpers, plus the instance method downFile. Each date method
 * builds its own SimpleDateFormat. Both network paths open their connection through open(), which
 * sets the timeouts, and write files through copy(), which closes both streams.
 */
package cn.com.solvitro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类：日期、JSON解析、拨打电话、文件名、从服务器取图片和下载文件。
 */
public class Gongju {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The last millisecond value handed out by file_name, used to keep names distinct.
	 */
	private static long lastName;

	/** 当天日期 yyyy-MM-dd */
	public static String getSystemtime() {
		return new SimpleDateFormat(DATE).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String GetSystime() {
		return new SimpleDateFormat(DATETIME).format(new Date());
	}

	/** 毫秒转日期 yyyy-MM-dd */
	public static String getDateByLong(long time) {
		return new SimpleDateFormat(DATE).format(new Date(time));
	}

	/** 毫秒转日期时间 yyyy-MM-dd HH:mm:ss */
	public static String getDateTimeByLong(long time) {
		return new SimpleDateFormat(DATETIME).format(new Date(time));
	}

	/** 毫秒转日期时间 yyyy-MM-dd HH:mm:ss，为空时返回"" */
	public static String longtoString(Long time) {
		return time == null ? "" : getDateTimeByLong(time);
	}

	/** 日期时间(yyyy-MM-dd HH:mm:ss)转毫秒；已是毫秒或无法解析时原样返回 */
	public static String stringtoLong(String time) {
		if (time == null) {
			return null;
		}
		try {
			// DateFormat.parse reads from the start of the text, so anything after the seconds is
			// ignored rather than rejected.
			return String.valueOf(new SimpleDateFormat(DATETIME).parse(time).getTime());
		} catch (ParseException e) {
			return time;
		}
	}

	/** JSON转实体，解析不了(如"error"、"nodata")时返回null */
	public static <T> T JsonToBean(String json, Class<T> c) {
		try {
			return new Gson().fromJson(json, c);
		} catch (Exception e) {
			return null;
		}
	}

	/** 打开拨号界面拨打tel，并提示tips */
	public static void callTel(Context context, String tel, String tips) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	/** 按时间生成的唯一文件名 yyyyMMddHHmmssSSS */
	public static synchronized String file_name() {
		long now = System.currentTimeMillis();
		// Two calls in the same millisecond t get t and t+1, so names never repeat and always
		// increase. synchronized keeps this true across threads.
		if (now <= lastName) {
			now = lastName + 1;
		}
		lastName = now;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now));
	}

	/** 从服务器取图片，失败返回null */
	public static Bitmap getBitmapFromServer(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// A non-200 status returns null without reading the body. decodeStream also yields
			// null for data it cannot decode.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载文件到path + fileName(path以"/"结尾)。html文档同时放到SdcardInfo.File_Html下，
	 * 名为文件名第一个"."之前的部分加".html"。
	 * 
	 * @return -1 出错，0 下载成功，1 文件已存在
	 */
	public int downFile(String url, String path, String fileName) {
		File file = new File(path + fileName);
		// An existing file returns 1 without any network access.
		if (file.exists()) {
			return 1;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			new File(path).mkdirs();
			copy(conn.getInputStream(), new FileOutputStream(file));
			String lower = fileName.toLowerCase();
			if (lower.endsWith(".html") || lower.endsWith(".htm")) {
				// The name is cut at its first dot, so "a.b.html" becomes "a.html".
				File html = new File(SdcardInfo.File_Html,
						fileName.substring(0, fileName.indexOf(".")) + ".html");
				// When the copy would be the downloaded file itself, it is skipped so the file is
				// not read and written at once.
				if (!html.equals(file)) {
					copy(new FileInputStream(file), new FileOutputStream(html));
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file is deleted so a retry does not find it and report 1.
			file.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A 15 s connect and 30 s read timeout. Expiry throws, and the callers catch it and return
		// null or -1.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
