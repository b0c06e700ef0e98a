/*
 * Builds a focusable popup that closes on an outside touch, showing the popwindow layout at a
 * width taken from a dimension resource and its content's height. Everything is built in the
 * constructor, and the configured window is a separate PopupWindow rather than this object itself,
 * so callers take it and its ListView through the two getters to fill and show it.
 */
package cn.com.solvitro.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopWindow extends PopupWindow {
	private PopupWindow popupwindow;
	private Activity mActivity;
	private ListView mListView;
	private ArrayList<HashMap<String, Object>> listitem;
	
	public PopWindow(Activity mActivity,ArrayList<HashMap<String, Object>> listitem) {
		this.mActivity=mActivity;
		this.listitem=listitem;
		
		
		createPopWin();
	}

	private void createPopWin() {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View menu_gridview = inflater.inflate(R.layout.popwindow, null, false);
		int lenth=listitem.size();
		// getDimension returns pixels as a float, and the cast drops the fraction, e.g. 120.7
		// becomes 120.
		int popwindow_item=(int)mActivity.getResources().getDimension(R.dimen.popwindow_item);
		int popwindow_width=(int) mActivity.getResources().getDimension(R.dimen.popwindow_width);
		
		popupwindow = new PopupWindow(menu_gridview,
				popwindow_width,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set so that the outside-touch setting below can dismiss the window.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		// 设置允许在外点击消失
		popupwindow.setOutsideTouchable(true);
		// Looked up in the inflated layout, so the list view exists only once createPopWin has
		// run.
		mListView = (ListView) menu_gridview.findViewById(R.id.pop_list);
	}

	public PopupWindow getPopupwindow() {
		return popupwindow;
	}

	public ListView getmListView() {
		return mListView;
	}
	
	
}
