/*
 * Binds a list of CloudPoiInfo entries to list rows that show the title, address and the
 * "C_HOTLINE" extra. The adapter keeps the caller's list by reference, so after the caller changes
 * that list it must call notifyDataSetChanged before the rows update. Each recycled row carries
 * its ViewHandler as the view tag, so the three TextViews are looked up only once per inflated
 * row.
 */
package cn.com.solvitro.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.util.List;

public class JgfbAdapter extends BaseAdapter {
	/**
	 * Same instance the caller passed in; getCount and getView read it live, so its size decides
	 * the row count.
	 */
	private List<CloudPoiInfo> cPoiInfos;
	private Context mContext;
	 
	public JgfbAdapter(Context context,List<CloudPoiInfo> cPoiInfos) {
		this.mContext = context;
		this.cPoiInfos=cPoiInfos;
	}

	@Override
	public int getCount() {
		return cPoiInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cPoiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CloudPoiInfo cPoiInfo=cPoiInfos.get(position);
		ViewHandler handler = null;
		// A null convertView means no row is free for reuse; inflate one and cache its views in a
		// new holder.
		if (convertView == null) {
			handler = new ViewHandler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.lookforjg_item, null);
			handler.nametv=(TextView) convertView.findViewById(R.id.textcache);
			handler.addresstv=(TextView) convertView.findViewById(R.id.textaddress);
			handler.phonetv=(TextView) convertView.findViewById(R.id.textnum);
			convertView.setTag(handler);
		} else {
			// A recycled row already holds the holder set in the branch above, so the cast assumes
			// every row came from this adapter.
			handler = (ViewHandler) convertView.getTag();
		}
		
		handler.nametv.setText(cPoiInfo.title);
		handler.addresstv.setText(cPoiInfo.address);
		// Each entry needs a non-null extras map with a non-null "C_HOTLINE" value, or toString
		// throws here.
		handler.phonetv.setText(cPoiInfo.extras.get("C_HOTLINE").toString());
		
		return convertView;
	}
	
	class ViewHandler{
		
		TextView nametv;
		TextView addresstv;
		TextView phonetv;
	}

}
