/*
 * Applies each load result posted by NewsRunnable on the UI thread. It reads load_state from the
 * message bundle, hides the load-more spinner, refreshes NewsAdapter from the activity's list and
 * shows a toast with the count. It also stores the time of refreshes and default loads in the
 * news_update_time preferences under the NewsActivity class name. The activity shows that time in
 * its header, and the runnable sends it as the refresh cut-off.
 */
package cn.com.solvitro.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;

import java.sql.Date;

public class NewsHandler extends Handler{
	private NewsActivity activity;
	
	public NewsHandler(NewsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Saves the current time as the update time and closes the pull-down header with it; commit
	 * writes before returning.
	 */
	private void resetPullDownViewState() {
		if (activity.pullDownView != null) {
			Date date = new Date(System.currentTimeMillis());
			SharedPreferences sharedPreferences = activity.getSharedPreferences("news_update_time", Activity.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();//获取编辑器
			editor.putLong(NewsActivity.class.getName(), date.getTime());
			editor.commit();
			activity.pullDownView.didActionFinished(date);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		int resultState = bundle.getInt("load_state");
		
		// A default load, including a filter change, records the update time whatever its result.
		if (activity.loadStateType == Constants.LOAD_TYPE_LOAD_DEFAULT) {
			resetPullDownViewState();
		}
		
		activity.rlLoadMore.setVisibility(View.GONE);
		activity.txtLoadMore.setText(R.string.item_loadmore);
		
		switch (resultState) {
		case Constants.LOAD_STATE_UPDATE_OK:
			// After a successful refresh, later results are treated as default loads, and the time
			// is saved again below.
			activity.loadStateType = Constants.LOAD_TYPE_LOAD_DEFAULT;
			Toast.makeText(activity, "更新了"+activity.newUpdateCount+"条记录", Toast.LENGTH_SHORT).show();
			activity.adapter.forSafeNotifyDataSetChanged();
			resetPullDownViewState();
			break;
		case Constants.LOAD_STATE_SUCCESS:
			Toast.makeText(activity, "加载了"+activity.loadmoreCount+"条记录", Toast.LENGTH_SHORT).show();
			activity.isLoadingmore = false;
			activity.adapter.forSafeNotifyDataSetChanged();
			// A short page means the end is reached, so the footer is removed: if PAGE_COUNT were
			// 10, a 7-note page would remove it.
			if (activity.loadmoreCount < Constants.PAGE_COUNT) {
				activity.listView.removeFooterView(activity.footview);
			}
			break;
		case Constants.LOAD_STATE_ERROR:
			Toast.makeText(activity, "数据加载错误", Toast.LENGTH_SHORT).show();
			// A failed refresh closes the header and keeps the last update time.
			if (activity.loadStateType == Constants.LOAD_TYPE_UPDATE) {
				// Uses 0 when no time has been stored.
				activity.pullDownView.didActionFinished(new Date(activity.getSharedPreferences("news_update_time", Activity.MODE_PRIVATE).getLong(NewsActivity.class.getName(), 0)));
			}
			break;
		case Constants.LOAD_STATE_NO_MORE:
			Toast.makeText(activity, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
			activity.isLoadingmore = false;
			activity.adapter.forSafeNotifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
