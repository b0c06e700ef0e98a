package cn.com.solvitro.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储卡信息：应用在外部存储上的目录(图片、视频、录音、下载、html)，创建时建好各目录。
 * 这些目录由res/xml/file_paths.xml提供给FileProvider。
 */
public class SdcardInfo {

	/** 剩余空间低于此值(10M)视为已满 */
	private static final long MIN_FREE = 10L * 1024 * 1024;

	public static String File_Pic;
	public static String File_Video;
	public static String File_Voice;
	public static String File_Download;
	public static String File_Html;

	private String sdcardpath;
	private boolean external;

	public SdcardInfo() {
		Context context = appContext();
		File root = context.getExternalFilesDir(null);
		// 外部存储不可用时getExternalFilesDir返回null，改用内部存储
		external = root != null;
		if (root == null) {
			root = context.getFilesDir();
		}
		sdcardpath = root.getAbsolutePath();
		File_Pic = mkdir(root, "pic");
		File_Video = mkdir(root, "video");
		File_Voice = mkdir(root, "voice");
		File_Download = mkdir(root, "download");
		File_Html = mkdir(root, "html");
	}

	/** 每次取得时重新确认各目录存在 */
	public static SdcardInfo getInstance() {
		return new SdcardInfo();
	}

	/** 存储卡(外部存储)是否可用 */
	public boolean isExistSDcard() {
		return external;
	}

	/** 存储卡剩余空间是否不足 */
	public boolean SdcardIsFull() {
		return new File(sdcardpath).getUsableSpace() < MIN_FREE;
	}

	/** 应用在存储卡上的根目录(安装包等下载到这里) */
	public String getSdcardpath() {
		return sdcardpath;
	}

	/** 把图片保存为File_Pic + name(name以"/"开头)，图片为空时不保存 */
	public void saveFile(Bitmap bm, String name) throws IOException {
		if (bm == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(File_Pic + name);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	private static String mkdir(File root, String name) {
		File dir = new File(root, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 无参构造时没有Context，取当前进程的Application */
	private static Context appContext() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application", e);
		}
	}
}
