/*
 * Inflates the titlebar layout for an Activity and keeps a title string along with references to a
 * back Button and an ImageButton. The buttons are not found in the inflated layout; they stay null
 * until their setters are called. setTitle only stores the string and updates no view.
 */
package cn.com.solvitro.kuozhan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

public class TitleBar {
    private Activity activity;
    private RelativeLayout mlayout;
    private LayoutInflater lInflater;
    private ImageButton gongbtn;
    private Button backbtn;
	private String title;
    private TextView tv;
    public TitleBar(Activity activity,String title){
    	this.activity=activity;
    	lInflater =activity.getLayoutInflater();
    	// Inflated with a null parent, so the layout is not attached to any view hierarchy here.
    	this.mlayout=(RelativeLayout) lInflater.inflate(R.layout.titlebar, null);
    	this.title=title;
    }
	public Button getBackbtn() {
		return backbtn;
	}
	public void setBackbtn(Button backbtn) {
		this.backbtn = backbtn;
	}
	public ImageButton getGongbtn() {
		return gongbtn;
	}
	public void setGongbtn(ImageButton gongbtn) {
		this.gongbtn = gongbtn;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
    
}
