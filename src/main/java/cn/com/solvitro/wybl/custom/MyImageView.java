/*
 * An image view that also carries a MediafileBean, so the media item it stands for can be read
 * back from the view.
 */
package cn.com.solvitro.wybl.custom;

import android.content.Context;
import android.widget.ImageView;

import cn.com.solvitro.wybl.bean.MediafileBean;

public class MyImageView extends ImageView {
	private MediafileBean mbBean;

	public MyImageView(Context context) {
		super(context);
	}

	public MediafileBean getMbBean() {
		return mbBean;
	}

	public void setMbBean(MediafileBean mbBean) {
		this.mbBean = mbBean;
	}
}
