/*
 * Reads the saved theme style and theme number from the private "them" preferences into static
 * fields on each creation, and applies that style to the activity.
 */
package cn.com.solvitro.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.com.solvitro.ssp.shengzhou.R;

public class BaseActivity extends Activity {
	public static int THEMEID = -1;
	public static int THEMNUM = -1;
	public SharedPreferences sPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sPreferences = getSharedPreferences("them",MODE_PRIVATE);
		THEMEID = sPreferences.getInt("them_style", R.style.titlebarstyle);
		THEMNUM = sPreferences.getInt("them_number", 0);
		// Set before super.onCreate and before any subclass calls setContentView, so the inflated
		// views use the stored style.
		setTheme(THEMEID);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
