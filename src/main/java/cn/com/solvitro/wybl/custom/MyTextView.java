/*
 * A text view that also carries a MediafileBean, so the media item it stands for can be read back
 * from the view.
 */
package cn.com.solvitro.wybl.custom;

import android.content.Context;
import android.widget.TextView;

import cn.com.solvitro.wybl.bean.MediafileBean;

public class MyTextView extends TextView {
	private MediafileBean mbBean;

	public MyTextView(Context context) {
		super(context);
	}

	public MediafileBean getMbBean() {
		return mbBean;
	}

	public void setMbBean(MediafileBean mbBean) {
		this.mbBean = mbBean;
	}
}
