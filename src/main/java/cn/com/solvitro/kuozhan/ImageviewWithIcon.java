/*
 * An ImageView that, while marked chosen, draws an extra bitmap at its top-right corner over the
 * normal image. initView loads the default check bitmap and the two dimensions, and setBitmap can
 * swap the bitmap and redraw. One of them must supply the bitmap before the view draws in the
 * chosen state.
 */
package cn.com.solvitro.kuozhan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.solvitro.ssp.shengzhou.R;

public class ImageviewWithIcon extends ImageView {
   private Paint paint = new Paint();
   /**
    * Offset from the right edge to the icon's left side: with a width of 200 and iconleft 40, the
    * icon is drawn at x 160, y 0.
    */
   private int iconleft;//勾选的右边距
   private int bitwidth;
   private boolean ischoose=false;
   private Bitmap bitmap=null;
	public ImageviewWithIcon(Context context) {
		super(context);
	}

	public ImageviewWithIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void initView(Context context){
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gouxuan);
        iconleft=(int) getResources().getDimension(R.dimen.img_iconwidth);
        bitwidth=(int) getResources().getDimension(R.dimen.img_width);

	}
	public void setBitmap(Bitmap btp){
		bitmap=btp;
		this.invalidate();
	}
	/**
	 * Does not call invalidate, so the change only shows on the next redraw.
	 */
	public void setIshchoose(boolean ischoose){
		this.ischoose=ischoose;
	}
	public boolean getIschoose(){
		return this.ischoose;
	}
	 @Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		 if(ischoose){
			 canvas.drawBitmap(bitmap, (this.getWidth()-iconleft),0, paint);
       } else {
				// A full-size bitmap is created and cleared to transparent on every unchosen draw,
				// so nothing visible is added over the image.
				Bitmap bitmap = Bitmap.createBitmap(this.getWidth(),
						this.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas tempCanvas = new Canvas(bitmap);
				tempCanvas.drawColor(0);
				canvas.drawBitmap(bitmap, 0, 0, null);
			}
		}
}
