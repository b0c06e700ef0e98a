package cn.com.solvitro.wybl.custom;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One voice clip row: keeps its delete icon, its speaker icon, its length label and whether the
 * row is in delete mode.
 */
public class MyLinearLayout extends LinearLayout {
	private ImageView delimgview;
	private ImageView animimgView;
	private MyTextView myTextView;
	private boolean isdel = false;

	public MyLinearLayout(Context context) {
		super(context);
	}

	public ImageView getDelimgviewImageView() {
		return delimgview;
	}

	public void setDelimgviewImageView(ImageView delimgview) {
		this.delimgview = delimgview;
	}

	public ImageView getAnimimgView() {
		return animimgView;
	}

	public void setAnimimgView(ImageView animimgView) {
		this.animimgView = animimgView;
	}

	public MyTextView getMyTextView() {
		return myTextView;
	}

	public void setMyTextView(MyTextView myTextView) {
		this.myTextView = myTextView;
	}

	public boolean getIsdel() {
		return isdel;
	}

	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}
}
