/*
 * Binds a list of string-keyed maps to list rows, each row showing the values under "lefttext",
 * "righttext" and "desc" in three text views. getView inflates the row layout only when no
 * recycled view is handed in, and caches the three TextViews in a ViewHandler stored as the view's
 * tag so later binds skip the lookups.
 */
package cn.com.solvitro.wybl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LsjlAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater lInflater;
	/**
	 * Held by reference, so edits the caller makes to this list show up on the next redraw after
	 * the adapter is told the data changed.
	 */
	private ArrayList<HashMap<String,Object>> maplist;
	private boolean isdel=false;
	public LsjlAdapter(Context context,
			ArrayList<HashMap<String,Object>> maplist2) {
		mContext=context;
		maplist=maplist2;
		lInflater=LayoutInflater.from(mContext);
	}

	
	public boolean isIsdel() {
		return isdel;
	}


	public void setIsdel(boolean isdel) {
		this.isdel = isdel;
	}


	@Override
	public int getCount() {
		
		return maplist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return maplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The row id is just the position, so it shifts when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHandler viewhandler = null;
		View view=convertView;
		if (view==null) {
			viewhandler = new ViewHandler();
			view = lInflater.inflate(R.layout.lsjl_list_item, null);
			viewhandler.tView = (TextView) view.findViewById(R.id.lefttext);
			viewhandler.rTVew = (TextView) view.findViewById(R.id.righttext);
			viewhandler.desctv = (TextView) view.findViewById(R.id.desc);
			
			view.setTag(viewhandler);
		} else {
			viewhandler = (ViewHandler) view.getTag();
		}
		// Each map needs non-null values under all three keys: a missing key yields null and
		// toString throws a NullPointerException. Any object type works, since its toString is
		// what gets shown.
		viewhandler.tView.setText(maplist.get(position).get("lefttext").toString());
		viewhandler.rTVew.setText(maplist.get(position).get("righttext").toString());
		viewhandler.desctv.setText(maplist.get(position).get("desc").toString());
		
		return view;
	}

	class ViewHandler {
		private TextView tView, rTVew,desctv;
	}
	
	
	
}
