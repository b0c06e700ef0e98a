/*
 * Maps drawable names to resource ids and back, either by asking Resources for the name within
 * this package or by reading the static field of the same name on the generated R.drawable class.
 */
package cn.com.solvitro.tools;

import android.content.Context;
import android.util.Log;

import cn.com.solvitro.ssp.shengzhou.R;

import java.lang.reflect.Field;

public class ResourcImageUtil {

	private Context mContext;

	public ResourcImageUtil(Context context) {
		mContext = context;
	}
	
	/**
	 * 根据资源图片名称返回需要的id
	 * @param name 图片名称
	 * @return 图片id
	 */
	public int getResource(String name) {
		// getIdentifier returns 0 when no drawable has this name.
		int resId = mContext.getResources().getIdentifier(name, "drawable",
				mContext.getPackageName());
		return resId;
	}
	
	/**
	 * 可以根据图片名返回图片id
	 * @param name名称
	 * @return 反回图片id
	 */
	public int getResourceByReflect(String name) {
		Class drawable = R.drawable.class;
		Field field = null;
		int resourceId = 0;
		try {
			field = drawable.getField(name);
			// The field is static, so the object passed to getInt is ignored and, for example,
			// "icon" yields the value of R.drawable.icon.
			resourceId = field.getInt(field.getName());
		} catch (Exception e) {
			// Any failure gives 0, the same value getResource returns for a missing name.
			resourceId = 0;
			Log.e("ERROR", "PICTURE NOT　FOUND！");
		}
		return resourceId;
	}
	
	/**  根据资源id获取资源全名 */
	public String getImageName(int resId) {
		String name = "";
		try {
			// Gives the full "package:type/entry" name; the method returns an empty string when
			// the id is unknown.
			name = mContext.getResources().getResourceName(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
}
