/*
 * Shows one image file full screen and closes when the image is tapped; the file path comes from
 * the picpath entry of the intent's bundle extra.
 */
package cn.com.solvitro.wybl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;

public class previewpic extends BaseActivity implements View.OnClickListener{
	private ImageView preView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window mWindow = getWindow();
		// 设置全屏模式
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features are set before setContentView, as Android requires.
		setContentView(R.layout.previewpic);
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		String picpath = bundle.getString("picpath");
		// decodeFile returns null for a missing or undecodable file, which leaves the view empty;
		// the file is decoded at full size.
		Bitmap bitmap = BitmapFactory.decodeFile(picpath);
		preView = (ImageView) findViewById(R.id.prepic);
		preView.setImageBitmap(bitmap);
		preView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v==preView){
		previewpic.this.finish();
		}
	}
}
