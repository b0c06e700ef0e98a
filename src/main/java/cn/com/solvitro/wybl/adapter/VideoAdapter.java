/*
 * Shows a list of video file paths as image tiles. For each row, getView takes a frame from the
 * video, scaled to the img_width and img_heigh dimensions, and copies it into a new bitmap. It
 * draws the play icon centred on top and, while ischoose is set, a delete icon in the top right
 * corner. Row views are reused through a ViewHandler tag holding the one ImageView, but the
 * thumbnail is rebuilt on every getView call.
 */
package cn.com.solvitro.wybl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<String> videolist;

	private LayoutInflater lInflater;
	
	/**
	 * Read on each getView, so a change only shows once the list redraws its rows.
	 */
	private boolean ischoose=false;
	
	
	
	public VideoAdapter(Context context, ArrayList<String> videolist2) {
		mContext = context;
		videolist = videolist2;
		lInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return videolist.size();
	}

	
	
	public boolean isIschoose() {
		return ischoose;
	}


	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}


	@Override
	public Object getItem(int position) {
		return videolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view;
		ViewHandler viewhandler = null;
		if (convertView == null) {
			viewhandler = new ViewHandler();
			view = lInflater.inflate(R.layout.video_item, null);
			viewhandler.bottonView = (ImageView) view.findViewById(R.id.bottomimg);
			view.setTag(viewhandler);
		} else {
			view = convertView;
			viewhandler = (ViewHandler) view.getTag();
		}
		
		// Dimension resources come back in pixels as floats and are truncated here.
		int w=(int) mContext.getResources().getDimension(R.dimen.img_width);
		int h=(int) mContext.getResources().getDimension(R.dimen.img_heigh);
		// getVideoThumbnail never returns null: it gives a blank w by h bitmap when no frame can
		// be read.
		Bitmap b=getVideoThumbnail(videolist.get(position), w, h,MediaStore.Images.Thumbnails.MINI_KIND);
		int width= b.getWidth();
		int height = b.getHeight();
		// A fresh ARGB_8888 bitmap is a mutable target for the Canvas, and the source frame is
		// recycled right after being drawn into it.
		Bitmap finalbitmap = Bitmap.createBitmap(width, height,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(finalbitmap);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		canvas.drawBitmap(b, 0, 0, null);
		if (b != null) {
			b.recycle();
			b = null;
		}
		Bitmap Bbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_play);
		int bw = Bbitmap.getWidth();
		int bh = Bbitmap.getHeight();
		// Centres the icon, e.g. a 200 by 150 frame with a 48 by 48 icon draws it at (76, 51).
		canvas.drawBitmap(Bbitmap, (width - bw) / 2, (height - bh) / 2, null);
		viewhandler.bottonView.setImageBitmap(finalbitmap);
		if (ischoose) {

			Bitmap Cbitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.editgroup_item_delete);
			int cw = Cbitmap.getWidth();
			int ch = Cbitmap.getHeight();
			// Flush with the right edge, one pixel down from the top, e.g. width 200 and cw 40
			// give x 160. It is drawn into the same bitmap the ImageView already holds.
			canvas.drawBitmap(Cbitmap, width-cw, 1, null);
				
		}
		
		
		
		return view;
	}

	
	/**
	 * Reads a frame of the given kind from the file, then centre-crops and scales it to width by
	 * height. OPTIONS_RECYCLE_INPUT frees the full-size frame once the smaller one is made.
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
	

	class ViewHandler {
		private ImageView bottonView;
	}
}
