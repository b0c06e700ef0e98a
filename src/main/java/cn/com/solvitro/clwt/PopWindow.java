/*
 * Inflates the popwindow layout into a separate PopupWindow with a width from dimension resources
 * and wrap-content height. It hands that window and its ListView to the caller, who supplies the
 * adapter and shows it. The PopupWindow state of this object itself is never configured; callers
 * work with the inner window from getPopupwindow.
 */
package cn.com.solvitro.clwt;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopWindow extends PopupWindow {
	private ListView mListView;
	private PopupWindow popupwindow;

	private Activity mActivity;
	private ArrayList<HashMap<String, Object>> listitem;

	@SuppressWarnings("deprecation")
	public PopWindow(Activity mActivity,
			ArrayList<HashMap<String, Object>> listitem) {
		this.mActivity = mActivity;
		this.listitem = listitem;
		createPopWin();
	}

	private void createPopWin() {
		View mPopupWindowView = this.mActivity.getLayoutInflater().inflate(R.layout.popwindow, null, false);
		float listsize = this.listitem.size();
		float itemheight = this.mActivity.getResources().getDimension(R.dimen.popwindow_item);
		float mPopupWindowWidth = this.mActivity.getResources().getDimension(R.dimen.popwindow_width);
		this.popupwindow = new PopupWindow(mPopupWindowView,(int)mPopupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside touchable lets a touch outside the window
		// dismiss it; focusable lets it take key events such as back.
		this.popupwindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupwindow.setFocusable(true);
		this.popupwindow.setOutsideTouchable(true);
		this.mListView = (ListView) mPopupWindowView.findViewById(R.id.pop_list);
	}

	public PopupWindow getPopupwindow() {
		return popupwindow;
	}

	public ListView getmListView() {
		return mListView;
	}

}
