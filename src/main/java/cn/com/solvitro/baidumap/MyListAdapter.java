/*
 * Shows one list row per cloud map point, with title, distance, address and extra fields chosen by
 * the map category given at construction. getView inflates a row or reuses one, caching its views
 * in a ViewHolder stored as the row's tag, then fills the text from the point's extras map
 * according to the category. Each row's like toggle is stored in a private SharedPreferences file
 * keyed by the point's uid; it is read once to pick the icon and read again on every tap. The
 * route and call buttons start other activities using the point's fields and the user position
 * passed to the constructor.
 */
package cn.com.solvitro.baidumap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.util.ArrayList;

public class MyListAdapter extends BaseAdapter {
	private ArrayList<MyCloudPoint> mPoiList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The user's own position; it is passed unchanged as the start of every route request.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * Chooses which extras each row shows and which extras key the call button dials.
	 */
	private BMapType type;
	public MyListAdapter(ArrayList<MyCloudPoint> poiList,Context context,double latitude,double longitude,BMapType type) {
		this.mPoiList = poiList;
		this.mContext = context;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.type=type;
		// The "hot_point_is_show" file holds one boolean per point, keyed by the point's uid as a
		// string.
		sp=this.mContext.getSharedPreferences("hot_point_is_show", Context.MODE_PRIVATE);
	}

	public int getCount() {
		return mPoiList.size();
	}

	public Object getItem(int position) {
		return mPoiList.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id, so ids follow list order rather than point
		// identity.
		return position;
	}
	private SharedPreferences sp;
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list elements are assignable to CloudPoiInfo, so uid, title, distance, address,
		// coordinates and extras come from that type.
		final CloudPoiInfo poiInfo = mPoiList.get(position);
		// A point that was never toggled has no key and counts as not liked.
		final boolean onAttion=sp.getBoolean(poiInfo.uid+"", false);
		ViewHolder vh;
		// Views are looked up only when a row is first inflated; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
			convertView = mLayoutInflater.inflate(R.layout.list_item, null);
			vh = new ViewHolder();
			vh.titleTv = (TextView) convertView.findViewById(R.id.title);
			vh.distanceTv = (TextView) convertView.findViewById(R.id.distance);
			vh.goThereTv = (TextView) convertView.findViewById(R.id.goThere);
			vh.callTv = (TextView) convertView.findViewById(R.id.call);
			vh.addressTv=(TextView) convertView.findViewById(R.id.addresstv);
			vh.indexTv=(TextView) convertView.findViewById(R.id.title_index);
			vh.textnum=(TextView) convertView.findViewById(R.id.textnum);
			vh.textprice=(TextView) convertView.findViewById(R.id.textprice);
			vh.textmake=(TextView) convertView.findViewById(R.id.textmake);
			vh.textphone=(TextView) convertView.findViewById(R.id.textphone);
			vh.textlike=(TextView) convertView.findViewById(R.id.likeThere);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Captured so the click listener below updates the icon of the row it was bound with.
		final TextView tView=vh.textlike;
		// setCompoundDrawables draws using bounds already set on the drawable, so each icon is
		// given its minimum size first.
		final Drawable dawables=mContext.getResources().getDrawable(R.drawable.cacelfocus);
		final Drawable dawablesaddfous=mContext.getResources().getDrawable(R.drawable.addfocus);
		//设置图片的大小
		dawables.setBounds(0, 0, 
				dawables.getMinimumWidth(), 
				dawables.getMinimumHeight());
		dawablesaddfous.setBounds(0, 0, 
				dawablesaddfous.getMinimumWidth(), 
				dawablesaddfous.getMinimumHeight());
		// The addfocus icon marks a liked point and cacelfocus marks one that is not liked.
		if(onAttion){
			vh.textlike.setCompoundDrawables(null, null, dawablesaddfous, null);
		}else{
			vh.textlike.setCompoundDrawables(null, null, dawables, null);
		}
		// Numbering starts at 1, so position 0 shows "1.".
		vh.indexTv.setText((position+1) + ".");
		vh.titleTv.setText(poiInfo.title.trim());
		vh.distanceTv.setText(poiInfo.distance + "米");
		vh.addressTv.setText(poiInfo.address);
		// Each branch sets visibility only for the views it uses; any other view keeps the state
		// from the layout or from the row's earlier use.
		if(type.equals(BMapType.CARPARK)){
			vh.textnum.setVisibility(View.VISIBLE);
			vh.textprice.setVisibility(View.VISIBLE);
			vh.textphone.setVisibility(View.VISIBLE);
			// String.valueOf turns a missing key into the text "null", so absence is tested as
			// that string, and "-1" also means no data; a value of 12 shows as the prefix followed
			// by 12, while -1 shows the no-data text.
			String availiable=String.valueOf(poiInfo.extras.get("C_AVAILABLE"));
			if(availiable==null||availiable.equals("-1")||availiable.equals("null")){
				vh.textnum.setText("剩余车位：无数据");	
			}else{
				vh.textnum.setText("剩余车位："+poiInfo.extras.get("C_AVAILABLE"));		
			}
			String discription=String.valueOf(poiInfo.extras.get("C_FULLSTATE"));
			if(poiInfo.extras.get("C_FULLSTATE")==null||discription.equals("-1")||discription.equals("null")){
				vh.textprice.setText("停车位描述：无描述");	
				
			}else{
				vh.textprice.setText("停车位描述："+discription);
				
			}
			// The fee line is hidden entirely when the key is absent, instead of showing a
			// placeholder.
			if(poiInfo.extras.get("C_DISCRIPTION")==null){
				vh.textmake.setVisibility(View.GONE);
				
			}else{
				vh.textmake.setVisibility(View.VISIBLE);
				String Cdiscription=String.valueOf(poiInfo.extras.get("C_DISCRIPTION"));
				vh.textmake.setText("收费说明："+Cdiscription);
			}
			if(poiInfo.extras.get("C_COMPLAINT")==null){
				vh.textphone.setText("服务热线:未知");
			}else{
				vh.textphone.setText("服务热线:"+poiInfo.extras.get("C_COMPLAINT").toString());
			}
		}else if(type.equals(BMapType.BIKEPARK)){
			// The bike branch puts the hotline in textnum and the borrowable and returnable counts
			// in textprice and textmake, each ending in the 辆 unit.
			vh.textnum.setVisibility(View.VISIBLE);
			vh.textmake.setVisibility(View.VISIBLE);
			vh.textprice.setVisibility(View.VISIBLE);
			String hotCallphone=String.valueOf(poiInfo.extras.get("C_HOTLINE"));
			
			if(poiInfo.extras.get("C_HOTLINE")==null||hotCallphone.equals("null")||hotCallphone.equals("-1")){
				
				vh.textnum.setText("服务热线：未知");	
			}else{
				vh.textnum.setText("服务热线："+hotCallphone);
				
			}
			String bikeNum=String.valueOf(poiInfo.extras.get("C_BIKENUM"));
			if(poiInfo.extras.get("C_BIKENUM")==null||bikeNum.equals("-1")||bikeNum.equals("null")){
				vh.textprice.setText("可借数：未知");	
				
			}else{
				vh.textprice.setText("可借数："+poiInfo.extras.get("C_BIKENUM")+"辆");
				
			}
			String returnNum=String.valueOf(poiInfo.extras.get("C_RETURNNUM"));
			if(poiInfo.extras.get("C_RETURNNUM")==null||returnNum.equals("null")||returnNum.equals("-1")){
				
				vh.textmake.setText("可还数：未知");	
			}else{
				vh.textmake.setText("可还数："+returnNum+"辆");
			}
			
		}
		else if(type.equals(BMapType.PARTMENT)){
			// Only the hotline is shown for this category.
			vh.textnum.setVisibility(View.VISIBLE);
			String hotCallphone=String.valueOf(poiInfo.extras.get("C_HOTLINE"));
			if(poiInfo.extras.get("C_HOTLINE")==null||hotCallphone.equals("null")){
				
				vh.textnum.setText("热线电话：未知");	
				
			}else{
				vh.textnum.setText("热线电话："+poiInfo.extras.get("C_HOTLINE"));		
				
			}
		}
		else if(type.equals(BMapType.DOGSHOP)){
			vh.textnum.setVisibility(View.VISIBLE);
			vh.textprice.setVisibility(View.VISIBLE);
			String hotCallphone=String.valueOf(poiInfo.extras.get("C_HOTLINE"));
			if(poiInfo.extras.get("C_HOTLINE")==null||hotCallphone.equals("null")){
				
				vh.textnum.setText("联系电话：未知");	
				
			}else{
				vh.textnum.setText("联系电话："+poiInfo.extras.get("C_HOTLINE"));		
				
			}
			String owner=String.valueOf(poiInfo.extras.get("C_OWNER"));
			if(poiInfo.extras.get("C_OWNER")==null||owner.equals("null")){
				vh.textprice.setText("负责人：未知");	
				
			}else{
				vh.textprice.setText("负责人："+poiInfo.extras.get("C_OWNER"));
				
			}
		}
		else if(type.equals(BMapType.PERSONSERVICE)){
			vh.textnum.setVisibility(View.VISIBLE);
			String hotCallphone=String.valueOf(poiInfo.extras.get("C_HOTLINE"));
			if(poiInfo.extras.get("C_HOTLINE")==null||hotCallphone.equals("null")){
				
				vh.textnum.setText("热线电话：未知");	
				
			}else{
				vh.textnum.setText("热线电话："+poiInfo.extras.get("C_HOTLINE"));		
				
			}
		}
		else if(type.equals(BMapType.RESTROOM)){
			// A restroom row shows opening hours in textprice and hides textnum when there is no
			// complaint number.
			vh.textprice.setVisibility(View.VISIBLE);
			String openTime=String.valueOf(poiInfo.extras.get("C_OPENTIME"));
			if(poiInfo.extras.get("C_OPENTIME")==null||openTime.equals("null")||openTime.equals("-1")){
				vh.textprice.setText("开放时间：未知");	
				
			}else{
				vh.textprice.setText("开放时间："+openTime);
				
			}
			String hotCallphone=String.valueOf(poiInfo.extras.get("C_COMPLAINT"));
			if(poiInfo.extras.get("C_COMPLAINT")==null||hotCallphone.equals("null")){
				vh.textnum.setVisibility(View.GONE);	
				
			}else{
				vh.textnum.setVisibility(View.VISIBLE);
				vh.textnum.setText("服务热线："+hotCallphone);		
				
			}
		}
		
		
		// Listeners are set again on every call so that a reused row's buttons act on the point it
		// now shows.
		vh.goThereTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,RoutePlanDemo.class);
				Bundle bundle=new Bundle();
				bundle.putString("address", poiInfo.address);
				// The m-prefixed keys carry the route start from the constructor, and the
				// e-prefixed keys carry the point as the destination.
				bundle.putDouble("mlatitude", mLatitude);
				bundle.putDouble("mlongitude", mLongitude);
				
				bundle.putDouble("elatitude", poiInfo.latitude);
				bundle.putDouble("elongitude", poiInfo.longitude);
				
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		vh.callTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String call="";
				// These four categories dial C_HOTLINE; every other category dials C_COMPLAINT. A
				// missing key concatenates to "null".
				if(type.equals(BMapType.PERSONSERVICE)||type.equals(BMapType.BIKEPARK)||type.equals(BMapType.PARTMENT)||type.equals(BMapType.DOGSHOP)){
					call=poiInfo.extras.get("C_HOTLINE")+"";
				}else{
					call=poiInfo.extras.get("C_COMPLAINT")+"";
				}
				// A row without a number opens no dialer.
				if(call.equals("null")){
					return;
				}
				
				  // ACTION_DIAL opens the dialer with the number filled in and places no call
				  // itself.
				  Intent intent = new Intent(Intent.ACTION_DIAL,
                          Uri.parse("tel:" + call));
				 mContext.startActivity(intent);
			}
		});
	
		vh.textlike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Drawable dawables=mContext.getResources().getDrawable(R.drawable.cacelfocus);
				final Drawable dawablesaddfous=mContext.getResources().getDrawable(R.drawable.addfocus);
				//设置图片的大小
				dawables.setBounds(0, 0, 
						dawables.getMinimumWidth(), 
						dawables.getMinimumHeight());
				dawablesaddfous.setBounds(0, 0, 
						dawablesaddfous.getMinimumWidth(), 
						dawablesaddfous.getMinimumHeight());
				// The stored flag is read again instead of reusing onAttion, so taps keep
				// alternating: the first tap turns false into true and shows addfocus, and the
				// next turns it back.
				boolean isLike=sp.getBoolean(poiInfo.uid+"", false);
				if(!isLike){
					tView.setCompoundDrawables(null, null, dawablesaddfous, null);
					// commit writes the change before returning, so getView for any row that is
					// redrawn afterwards reads the new value.
					sp.edit().putBoolean(poiInfo.uid+"", true).commit();
				}else{
					tView.setCompoundDrawables(null, null,dawables, null);
					sp.edit().putBoolean(poiInfo.uid+"", false).commit();
				}
			}
		});
		
		
		return convertView;
	}

	/**
	 * Holds the row views found at inflation, so a reused row skips the findViewById calls.
	 */
	class ViewHolder {
		private TextView titleTv;
		private TextView distanceTv;
		private TextView goThereTv;
		private TextView callTv;
		private TextView addressTv;
		private TextView indexTv;
		private TextView textlike;
		private TextView textphone;
		private TextView textmake;
		private TextView textprice;
		private TextView textnum;
	}
}
