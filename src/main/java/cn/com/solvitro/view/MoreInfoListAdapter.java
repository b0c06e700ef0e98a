package cn.com.solvitro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

/**
 * One text row per item; the row index is the item's index in the array.
 */
public class MoreInfoListAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public MoreInfoListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.more_info_list_item, parent, false);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
