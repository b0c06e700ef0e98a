/*
 * Reuses the nearby map of LbsActivity for institutions and service points. For institutions it
 * adds a find bar that opens LookForJG. That screen returns either a search string, which starts a
 * new nearby search, or a chosen institution in Constants, which is shown as a single marker with
 * its distance from the user.
 */
package cn.com.solvitro.lbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.solvitro.baidumap.BMapType;
import cn.com.solvitro.tools.Constants;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构分布（type "jgfb"）和便民查询（"bmfw"）：与 LbsActivity 相同的周边地图；机构分布另有查找栏，
 * 打开 LookForJG 选择类别、输入关键字或直接选一个机构。
 */
public class PoiSearchActivity extends LbsActivity {
	private static final int FIND_REQUEST = 100;
	/** LookForJG 输入关键字时的返回码 */
	private static final int RESULT_KEYWORD = 202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mType is set by setType inside super.onCreate, so this check must follow that call.
		if (mType == BMapType.PARTMENT) {
			find_layout.setVisibility(View.VISIBLE);
			find_layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivityForResult(new Intent(PoiSearchActivity.this, LookForJG.class), FIND_REQUEST);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != FIND_REQUEST || data == null) {
			return;
		}
		String find = data.getStringExtra("find");
		// A returned "find" string means a category or a typed keyword. An empty category searches
		// all points.
		if ((resultCode == RESULT_OK || resultCode == RESULT_KEYWORD) && find != null) {
			// 类别（""为全部）或输入的关键字
			search(find);
		} else if (resultCode == RESULT_OK && Constants.getResult() != null && Constants.getResult().size() > 0) {
			// 在列表中选中的机构
			CloudPoiInfo point = Constants.getResult().get(0);
			// The chosen institution is the first entry of the list shared through Constants.
			LatLng at = new LatLng(point.latitude, point.longitude);
			// DistanceUtil returns metres. The value is truncated to whole metres, so 152.8
			// becomes 152.
			point.distance = (int) DistanceUtil.getDistance(new LatLng(mLatitude, mLongitude), at);
			List<CloudPoiInfo> picked = new ArrayList<CloudPoiInfo>();
			picked.add(point);
			showPoints(picked);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(at));
		}
	}
}
