/*
 * Builds a grid of picked media tiles plus an "add" tile, creating every cell view up front rather
 * than in getView. setmImageIds must run first: it copies the paths, appends the "default.jpg"
 * placeholder when fewer than six are given, and sizes the mImages array. createImgView then fills
 * that array with one view per path: the add icon, a video frame with a play icon, or a decoded
 * image. getView hands back the stored view for that position. The constructor casts its context
 * to Activity to read the screen width.
 */
package cn.com.solvitro.wybl.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.solvitro.kuozhan.ImageviewWithIcon;
import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;

public class ZxAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * One prebuilt cell per entry of mImageIds. It stays null until setmImageIds runs, so getCount
	 * or getView called earlier throws a NullPointerException.
	 */
	private View[] mImages;
	private LayoutInflater listContainer;
	/**
	 * Id set only on the add tile; media tiles take their ids from fileID instead.
	 */
	public static final int defaultImgID = 65656;

	

	public ArrayList<String> getmImageIds() {
		return mImageIds;
	}

	public void setmImageIds(ArrayList<String> mImageIds) {
		// clone gives a shallow copy, so later changes to the caller's list don't alter the grid.
		// The empty list made just before is replaced at once.
		this.mImageIds = new ArrayList<String>();
		this.mImageIds=(ArrayList<String>) mImageIds.clone();
		// room for the "add" placeholder while fewer than 6 items are chosen
		if(mImageIds.size()<6){
			this.mImageIds.add("default.jpg");			
		}
		// Sized from the copy, placeholder included: 3 paths give 4 cells, while 6 paths give 6
		// cells and no add tile.
		mImages= new ImageView[this.mImageIds.size()];
	}

	private ArrayList<String> mImageIds;
	/**
	 * Static, so every instance shares it. Each media tile takes the next value, starting at
	 * 11111, and ids keep climbing across rebuilds.
	 */
	private static int fileID=11110;
	private int screenWidth = 0;

	public ZxAdapter(Context c) {
		this.mContext = c;
		listContainer=LayoutInflater.from(mContext);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		

	}
   /**
    * Must run after setmImageIds, which sizes mImages. index advances in step with mImageIds, so
    * cell i shows path i. ischoose is handed to every media tile through setIshchoose.
    */
   public void createImgView(boolean ischoose)
   {
	   int w=(int) mContext.getResources().getDimension(R.dimen.img_width);
	   int h=(int) mContext.getResources().getDimension(R.dimen.img_heigh);
	   int index=0;
	   for(String objstr:mImageIds)
	   {
		   // Exact match on the placeholder name that setmImageIds appends.
		   if(objstr.equals("default.jpg"))
		   {
			   ImageView imageView = new ImageView(mContext);
			   imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(),
						R.drawable.compose_pic_add_highlighted));
				imageView.setBackgroundResource(R.drawable.griditem_bg);
				int padding=(int) mContext.getResources().getDimension(R.dimen.grid_item_w);
				imageView.setPadding(padding, padding, padding, padding);
				imageView.setId(defaultImgID);
				mImages[index++]=imageView;
			   continue;
		   }
		   // indexOf > 0 matches the extension anywhere after the first character, e.g. "/a/b.mp4"
		   // counts as video.
		   if(objstr.indexOf(".3gp")>0||objstr.indexOf(".mp4")>0||objstr.indexOf(".wmv")>0)
		   {
			  
		    
			   // The frame is scaled to a fixed 360 by 280 rather than the cell size; FIT_XY then
			   // stretches it to w by h.
			   Bitmap bitmap=getVideoThumbnail(objstr, 360, 280, MediaStore.Images.Thumbnails.MINI_KIND); 
			   int width= bitmap.getWidth();
				int height = bitmap.getHeight();
				Bitmap finalbitmap = Bitmap.createBitmap(width, height,
						Config.ARGB_8888);
				Canvas canvas = new Canvas(finalbitmap);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				
				canvas.drawBitmap(bitmap, 0, 0, null);
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				Bitmap Bbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_play);
				int bw = Bbitmap.getWidth();
				int bh = Bbitmap.getHeight();
				// Centred play icon, e.g. a 360 by 280 frame with a 64 by 64 icon draws it at
				// (148, 108).
				canvas.drawBitmap(Bbitmap, (width - bw) / 2, (height - bh) / 2, null);
			  
				 ImageviewWithIcon imageView = new ImageviewWithIcon(mContext);
				   imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
					imageView.setAdjustViewBounds(false);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageBitmap(finalbitmap);
					imageView.setBackgroundResource(R.drawable.griditem_bg);
					int padding=(int) mContext.getResources().getDimension(R.dimen.grid_item_w);
					imageView.setPadding(padding, padding, padding, padding);
					imageView.initView(mContext);
					imageView.setIshchoose(ischoose);
					// The video tile passes its composed frame to setBitmap, while the image tile
					// below passes the delete icon.
					imageView.setBitmap(finalbitmap);
					
					imageView.setId(++fileID);
					mImages[index++]=imageView;
					
			   continue;
			   
		   }
		   // decodeFile returns null when the file can't be decoded, and the tile then shows no
		   // picture.
		   Bitmap b= BitmapFactory.decodeFile(objstr);
		   Bitmap bdel= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.editgroup_item_delete);
		   ImageviewWithIcon imageView = new ImageviewWithIcon(mContext);
		   imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(b);
			imageView.setBackgroundResource(R.drawable.griditem_bg);
			int padding=(int) mContext.getResources().getDimension(R.dimen.grid_item_w);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.initView(mContext);
			imageView.setIshchoose(ischoose);
			imageView.setBitmap(bdel);
			
			imageView.setId(++fileID);
			mImages[index++]=imageView;
			
	   }
   }
   
	
	
	/**
	 * Same frame grab as in VideoAdapter: a blank bitmap of the asked size when no frame is read,
	 * otherwise a centre-cropped, scaled copy with the full frame recycled.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,int kind) {
		Bitmap b=ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (b == null) {
			// No frame (a missing, corrupt or unsupported file): a blank one of the asked size.
			return Bitmap.createBitmap(width, height, Config.ARGB_8888);
		}
		System.out.println("w"+b.getWidth());
		System.out.println("h"+b.getHeight());
		b=ThumbnailUtils.extractThumbnail(b, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return b;
	}
	@Override
	public int getCount() {
		// Counts the placeholder cell too.
		return mImages.length;
	}

	@Override
	public Object getItem(int position) {
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so item ids can't tell cells apart; only the view ids set in
		// createImgView do.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("position"+position, "!!!!!!!!!");
		
		// Returns the same prebuilt view each time and ignores convertView, so no cell is
		// recycled.
		return mImages[position];
	}

}
