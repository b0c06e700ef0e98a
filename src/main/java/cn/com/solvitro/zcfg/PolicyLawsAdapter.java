/*
 * Supplies one list row per subdivision of a LawListBean, each showing the subdivision's name from
 * the policylaws_item layout. Its count, items and rows all index the same getLawsSubdivisions()
 * list that PolicyLawsActivity uses on clicks.
 */
package cn.com.solvitro.zcfg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.zcfg.bean.LawListBean;

/**
 * 自定义适配器
 */
public class PolicyLawsAdapter extends BaseAdapter {

	private PolicyLawsActivity activity;// 上下文对象
	private LayoutInflater inflater;// 布局填充器
	private LawListBean receiveInfoList;// 绑定的数据源

	/**
	 * 重写构造器
	 * 
	 * @param activity
	 *            上下文对象
	 * @param receiveInfoList
	 *            绑定的数据源
	 */
	public PolicyLawsAdapter(PolicyLawsActivity activity, LawListBean receiveInfoList) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.receiveInfoList = receiveInfoList;
	}

	/**
	 * 生成列表项视图
	 * 
	 * @param position
	 *            视图在当前列表数据中的位置索引
	 * @param convertView
	 *            视图对象
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the convertView passed in is replaced rather
		// than filled; if the bean is null, convertView is returned as given.
		if (receiveInfoList != null) {
			convertView = inflater.inflate(R.layout.policylaws_item, null);
			// 法规名称
			TextView txtName = (TextView) convertView.findViewById(R.id.lawsname);
			txtName.setText(receiveInfoList.getLawsSubdivisions().get(position).getName());
			
		}
		return convertView;
	}

	/** 当前列表中的数据总条目数 */
	public int getCount() {
		// The list length sets how many rows the ListView asks for.
		return receiveInfoList.getLawsSubdivisions().size();
	}

	@Override
	public Object getItem(int position) {
		return this.receiveInfoList.getLawsSubdivisions().get(position);
	}

	@Override
	public long getItemId(int id) {
		// The id is the position itself, so row 3 has id 3.
		return id;
	}
	
	
	
}
