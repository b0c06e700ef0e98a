package cn.com.solvitro.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Pop-up window around a content view; a tap outside it closes it.
 */
public class GetPopWindow {
	public static PopupWindow createPopWin(View contentView, int width, int height) {
		PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
