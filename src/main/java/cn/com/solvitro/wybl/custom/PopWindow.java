/*
 * Builds a popup holding a ListView: the constructor stores the activity and item list, then
 * createPopWin inflates the popwindow layout into a separate inner PopupWindow. Callers display
 * that inner window through getPopupwindow() and reach its list through getmListView().
 */
package cn.com.solvitro.wybl.custom;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopWindow extends PopupWindow{
	
	private Activity mActivity;
	private PopupWindow popupwindow;
	private ListView mListView;
	private ArrayList<HashMap<String, Object>> listitem;
	public PopWindow(Activity act,ArrayList<HashMap<String, Object>> listitem1){
		super();
		mActivity=act; 
		listitem=listitem1; 
		createPopWin();
	}

	
	private void createPopWin(){
		
		View view = mActivity.getLayoutInflater().inflate(R.layout.popwindow, null, false);
		float listHeight=listitem.size()*mActivity.getResources().getDimension(R.dimen.popwindow_item);
		float width=mActivity.getResources().getDimension(R.dimen.popwindow_width);
		// Width is fixed from the popwindow_width dimension, while height wraps the content.
		popupwindow=new PopupWindow(view,(int) width,WindowManager.LayoutParams.WRAP_CONTENT);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		// Together with the background drawable, this lets a tap outside the window dismiss it.
		popupwindow.setOutsideTouchable(true);
		mListView = (ListView) view.findViewById(R.id.pop_list);
	}
	public PopupWindow getPopupwindow(){
		return popupwindow;
	}
	public ListView getmListView(){
		return mListView;
	}
	

}
