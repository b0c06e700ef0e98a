/*
 * Binds CloudPoiInfo entries to numbered rows that show a title and a distance, plus two actions
 * per row. "Go there" opens RoutePlanDemo with the user's position, given at construction, as the
 * start and the POI's coordinates as the end. "Call" opens the phone dialer with a number taken
 * from the POI extras; which extra is used depends on the BMapType given at construction. Recycled
 * rows keep their views in a ViewHolder stored as the row tag.
 */
package cn.com.solvitro.lbs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.baidumap.BMapType;
import cn.com.solvitro.baidumap.RoutePlanDemo;
import cn.com.solvitro.ssp.shengzhou.R;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
	private ArrayList<CloudPoiInfo> mPoiList;
	private Context mContext;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Must be non-null, because the call handler calls equals on it.
	 */
	private BMapType type;

	private LayoutInflater mLayoutInflater;

	public ListAdapter(ArrayList<CloudPoiInfo> mPoiList, Context mContext,
			double mLatitude, double mLongitude, BMapType type) {
		this.mPoiList = mPoiList;
		this.mContext = mContext;
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mPoiList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CloudPoiInfo poiInfo = mPoiList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// The inflater is created only when a new row has to be inflated, and it is kept for
			// later rows.
			mLayoutInflater=LayoutInflater.from(mContext);
			convertView = mLayoutInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.title);
			holder.distanceTv = (TextView) convertView
					.findViewById(R.id.distance);
			holder.goThereTv = (TextView) convertView.findViewById(R.id.goThere);
			holder.callTv = (TextView) convertView.findViewById(R.id.call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Display numbers are 1-based: position 0 with title " Office " shows "1.Office". The
		// title must be non-null before trim.
		holder.titleTv.setText((position + 1) + "." + poiInfo.title.trim());
		// The distance is shown with the suffix 米, meaning metres.
		holder.distanceTv.setText(poiInfo.distance + "米");
		// Both listeners are set again on every bind, because a recycled row would otherwise still
		// act on the POI it showed before.
		holder.goThereTv.setOnClickListener(new View.OnClickListener() {// 到这里去

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								RoutePlanDemo.class);
						Bundle bundle = new Bundle();
						// The m-keys carry the start point from this adapter, and the e-keys carry
						// the destination POI.
						bundle.putString("address", poiInfo.address);
						bundle.putDouble("mlatitude", mLatitude);
						bundle.putDouble("mlongitude", mLongitude);
						bundle.putDouble("elatitude", poiInfo.latitude);
						bundle.putDouble("elongitude", poiInfo.longitude);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
		holder.callTv.setOnClickListener(new View.OnClickListener() {// 打电话

					@Override
					public void onClick(View v) {
						// PERSONSERVICE, BIKEPARK and PARTMENT use the hotline number; every other
						// type uses "C_COMPLAINT". String concatenation turns a missing value into
						// the text "null".
						String tel = "";
						if (type.equals(BMapType.PERSONSERVICE)
								|| type.equals(BMapType.BIKEPARK)||type.equals(BMapType.PARTMENT)) {
							tel += poiInfo.extras.get("C_HOTLINE");
						} else {
							tel += poiInfo.extras.get("C_COMPLAINT");
						}
						// The DIAL action only opens the dialer with the number filled in; the
						// user still has to place the call.
						Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+ tel));
						mContext.startActivity(phoneIntent);
					}
				});

		return convertView;
	}

	class ViewHolder {
		private TextView titleTv;
		private TextView distanceTv;
		private TextView goThereTv;
		private TextView callTv;
	}

}
