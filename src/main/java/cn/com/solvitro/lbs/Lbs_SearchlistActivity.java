/*
 * Shows a sorted list of the cloud POIs that another screen left in Constants.getResult(). The
 * screen reads the user's position and a BMapType from the launching intent. It copies each
 * CloudPoiInfo into a MyCloudPoint, sorts the copies with SortComparator, and hands them to
 * MyListAdapter together with that position and type. Leaving the screen, by the title-bar back
 * area or the system back key, always returns COLLECT_RESULT to the caller.
 */
package cn.com.solvitro.lbs;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solvitro.baidumap.BMapType;
import cn.com.solvitro.baidumap.MyCloudPoint;
import cn.com.solvitro.baidumap.MyListAdapter;
import cn.com.solvitro.baidumap.SortComparator;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Lbs_SearchlistActivity extends BaseActivity {

	private ListView mLbsLv;
	private TextView mTitle;
	private LinearLayout llBack;
	private double mLatitude;
	private double mLongitude;
	private BMapType mType;

	private ListAdapter mAdapter;

	private MyListAdapter mAdapter2;

	private static final int COLLECT_REQUEST = 77;
	/**
	 * Result code sent back on every exit through onBackPressed.
	 */
	private static final int COLLECT_RESULT = 78;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.lbs_searchlist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		// A missing extra yields 0, so the adapter then receives 0,0 as the user's position.
		mLatitude = getIntent().getDoubleExtra("latitude", 0);
		mLongitude = getIntent().getDoubleExtra("longitude", 0);
		// Null when the extra is absent; it is passed to MyListAdapter unchanged.
		mType = (BMapType) getIntent().getSerializableExtra("BMapType");

		mLbsLv = (ListView) findViewById(R.id.lbsLv);
		mTitle = (TextView) findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
		llBack.setOnClickListener(btnBackClickListener);// 响应返回
		mTitle.setText("地图列表");
		// With no shared result the list gets no adapter and stays empty.
		if (Constants.getResult() != null) {
			if (Constants.getResult() != null) {
				// 排序
				List<MyCloudPoint> list = new ArrayList<MyCloudPoint>();
				for (int i = 0; i < Constants.getResult().size(); i++) {
					// Copies field by field so the list can be sorted with SortComparator, which
					// works on MyCloudPoint.
					MyCloudPoint mPoint = new MyCloudPoint();
					try {
						CloudPoiInfo info = Constants.getResult().get(i);
						mPoint.address = info.address;
						mPoint.city = info.city;
						mPoint.distance = info.distance;
						mPoint.district = info.district;
						mPoint.extras = info.extras;
						mPoint.geotableId = info.geotableId;
						mPoint.latitude = info.latitude;
						mPoint.longitude = info.longitude;
						mPoint.province = info.province;
						mPoint.tags = info.tags;
						mPoint.title = info.title;
						mPoint.uid = info.uid;
						mPoint.weight = info.weight;
						list.add(mPoint);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Sorted before binding, so the adapter shows the rows in SortComparator order.
				Collections.sort(list, new SortComparator());

				// The cast holds because list is built as an ArrayList a few lines above.
				mAdapter2 = new MyListAdapter(
						(ArrayList<MyCloudPoint>) list, this, mLatitude,
						mLongitude, mType);
				mLbsLv.setAdapter(mAdapter2);
				mLbsLv.setDividerHeight(10);
			}
		}
	}

	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		// The result must be set before the activity finishes, or the caller would not receive
		// COLLECT_RESULT.
		Lbs_SearchlistActivity.this.setResult(COLLECT_RESULT);
		super.onBackPressed();
		Lbs_SearchlistActivity.this.finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
