/*
 * Reads the app's version name from the package manager once, in the constructor, and hands it out
 * through getVersion; if the lookup throws, the stack trace is printed and version stays the empty
 * string.
 */
package cn.com.solvitro.huanying;

import android.content.Context;

/**
 * 功能描述：获取当前版本
 */

public class GetSoftVersion{
	private String version = "";
	private Context m_context;
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public GetSoftVersion(Context context) {
		m_context = context;
		initGetVersion();
	}
	
	/**
	 * 功能描述：获取当前版本信息
	 */
	private void initGetVersion() {
		try
		{
			version = m_context.getPackageManager()
					.getPackageInfo(m_context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public String getVersion() {
		return version;
	}
}
