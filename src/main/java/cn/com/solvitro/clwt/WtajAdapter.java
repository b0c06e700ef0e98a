/*
 * Turns a list of WtajInfo records into rows of a list view for WtajActivity. getView inflates the
 * row layout only when no recycled view is passed in, and keeps that row's two TextViews in a
 * ViewHandler stored as the view's tag. On every call it fills one TextView with a sentence built
 * from the record's carNo, lllegalAddress and lllegalDate, and the other with the same fixed text
 * for every row.
 */
package cn.com.solvitro.clwt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;

import java.util.List;

public class WtajAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, so edits made elsewhere show only after the adapter is refreshed.
	 */
	private List<WtajInfo> receiveInfoList;
	private WtajActivity activity;

	public WtajAdapter(WtajActivity activity, List<WtajInfo> receiveInfoList) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.receiveInfoList = receiveInfoList;

	}

	@Override
	public int getCount() {
		return receiveInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return receiveInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHandler mViewHandler = null;

		if (convertView == null) {
			mViewHandler = new ViewHandler();
			view = inflater.inflate(R.layout.wtaj_item_view, null, false);
			mViewHandler.contentView = (TextView) view.findViewById(R.id.main_item_content);
			mViewHandler.unitView = (TextView) view.findViewById(R.id.main_item_look);
			view.setTag(mViewHandler);

		} else {
			view = convertView;
			// Every view this adapter hands out was tagged at creation, so the cast finds a
			// ViewHandler.
			mViewHandler = (ViewHandler) view.getTag();
		}

		WtajInfo receiveInfo = receiveInfoList.get(position);
		// For a null entry the texts are left as they were, so a recycled row keeps the previous
		// row's text.
		if (receiveInfo != null) {
			String strDetailInfo = new StringBuffer().append("您的车牌号为").append(receiveInfo.getCarNo()).append("的机动车"
					+ "在").append(receiveInfo.getLllegalAddress()).append("违章停车，"
					+ "违章停车时间为").append(Gongju.longtoString(receiveInfo.getLllegalDate())).toString();
			mViewHandler.contentView.setText(strDetailInfo);
			String strTel = "缴费地址：\n1、遂昌市交警大队车辆检测中心行政执法局窗口（环城西路）\n2、人行道违章停车处罚中心（西山路162号）";
			mViewHandler.unitView.setText(strTel);
		}

		return view;
	}

	class ViewHandler {
		TextView contentView;
		TextView unitView;
	}

}
