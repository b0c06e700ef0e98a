/*
 * Fills a grid with one icon-and-label cell per GridInfo entry, reusing recycled cells through a
 * GridHolder stored in each view's tag. setList must run before the adapter is used, since it
 * supplies both the list and the inflater that getCount and getView depend on.
 */
package cn.com.solvitro.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.ResourcImageUtil;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private List<GridInfo> list;
	private LayoutInflater mInflater;
	
	public GridAdapter(Context context) {
		super();
		this.context = context;
	}
	public void setList(List<GridInfo> list) {
		this.list=list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder=null;
		if(convertView==null){
			// Only a new cell is inflated and has its child views looked up; a recycled cell gets
			// the same holder back from its tag.
			convertView=mInflater.inflate(R.layout.grid_item, null);
			holder=new GridHolder();
			holder.appImage=(ImageView)convertView.findViewById(R.id.iconimg);
			holder.appName = (TextView) convertView.findViewById(R.id.texttv);
			convertView.setTag(holder);
		}else {
			holder = (GridHolder) convertView.getTag();
		}
		ResourcImageUtil ru=new ResourcImageUtil(context);
		GridInfo info=list.get(position);
		// A null entry leaves the cell showing whatever the reused view last held.
		if(info!=null){
			holder.appName.setText(info.getText());
			holder.appImage.setImageResource(ru.getResource(info.getDrawsrcname()));
		}
		return convertView;
	}
	
	
	public static class GridHolder{
		ImageView appImage;
		TextView appName;
	}

}
