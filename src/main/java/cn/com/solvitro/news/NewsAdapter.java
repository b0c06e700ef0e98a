/*
 * Backs the news list view with its own copy of the activity's receiveInfoList, so rows change
 * only when forSafeNotifyDataSetChanged copies the activity's list and notifies the view. The
 * worker thread writes the activity's list, while the activity and NewsHandler make the copy on
 * the UI thread. Each row shows a note's title, creation time and note text.
 */
package cn.com.solvitro.news;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.news.data.Ssp_newsnotes;
import cn.com.solvitro.ssp.shengzhou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<Ssp_newsnotes> receiveInfoList = new ArrayList<Ssp_newsnotes>();
	private LayoutInflater inflater;
	private NewsActivity activity;

	public NewsAdapter(NewsActivity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Replaces the whole copy before notifying, so getCount and getView read the same list until
	 * the next call.
	 */
	public void forSafeNotifyDataSetChanged(){
		this.receiveInfoList.clear();
		this.receiveInfoList.addAll(activity.receiveInfoList);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return receiveInfoList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SimpleDateFormat") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.news_item_view, null);
		TextView mainItemTitle = (TextView) view.findViewById(R.id.main_item_title);
		TextView mainItemTime = (TextView) view.findViewById(R.id.main_item_time);
		TextView mainItemContent = (TextView) view.findViewById(R.id.main_item_content);
		// position is below getCount, which is the size of this copy.
		Ssp_newsnotes receiveInfo = receiveInfoList.get(position);
		mainItemTitle.setText(receiveInfo.getTitle());
		// The creation time is turned into a Date and shown as yyyy-MM-dd HH:mm:ss in the default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mainItemTime.setText(sdf.format(new Date(receiveInfo.getCreatetime())));
		mainItemContent.setText(receiveInfo.getNote());
		return view;
	}
}
