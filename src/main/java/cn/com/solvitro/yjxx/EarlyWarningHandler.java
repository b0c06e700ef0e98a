/*
 * Turns the load_state code that EarlyWarningRunnable posts into UI updates on the
 * EarlyWarningActivity it holds. Each message first closes the pull-down header when loadStateType
 * is 10104 and hides the load-more footer. It then shows a toast and refreshes the adapter
 * according to the state. A finished refresh stores the current time in the
 * earlywarning_update_time preferences, and the runnable later reads that time back.
 */
package cn.com.solvitro.yjxx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.com.solvitro.ssp.shengzhou.R;

import java.sql.Date;

public class EarlyWarningHandler extends Handler {
	private EarlyWarningActivity activity;
	
	public EarlyWarningHandler(EarlyWarningActivity activity){
		this.activity = activity;
	}
	
	/**
	 * 恢复下拉View状态
	 */
	private void resetPullDownViewState() {
		// The time is stored as milliseconds under the activity class name, the same key that the
		// runnable and the failure branch below read.
		if(activity.pullDownView != null){
			Date date = new Date(System.currentTimeMillis());
			SharedPreferences sharedPreferences = activity.getSharedPreferences("earlywarning_update_time", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(EarlyWarningActivity.class.getName(), date.getTime());
			editor.commit();
			
			activity.pullDownView.didActionFinished(date);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A message without load_state yields 0, which matches no case, so only the header check
		// and the footer hiding happen.
		int state = msg.getData().getInt("load_state");
		// 刷新页面列表头
		if(activity.loadStateType == 10104){
			resetPullDownViewState();
		}
		// 隐藏底部加载更多内容
		activity.rlLoadMore.setVisibility(View.GONE);
		activity.txtLoadMore.setText(R.string.item_loadmore);
		switch(state){
			case 1001:
				// 提示成功
				Toast.makeText(activity, "\u52a0\u8f7d\u4e86"+activity.loadmoreCount+"\u6761\u8bb0\u5f55", Toast.LENGTH_SHORT).show();
				activity.isLoadingmore = false;
				activity.adapter.forSafeNotifyDataSetChanged();
				break;
			case 10103:
				Toast.makeText(activity, "\u6570\u636e\u52a0\u8f7d\u9519\u8bef", Toast.LENGTH_SHORT).show();
				// A failed refresh closes the header and keeps the last update time.
				if(activity.loadStateType == 10105){
					// If no time was ever stored, getLong returns 0, so the header is given the
					// epoch instant.
					activity.pullDownView.didActionFinished(new Date(activity.getSharedPreferences("earlywarning_update_time", Context.MODE_PRIVATE).getLong(EarlyWarningActivity.class.getName(), 0)));
				}
				break;
			case 10101:
				// loadStateType moves from 10105 to 10104 before the reset, so the time saved
				// there marks this refresh.
				activity.loadStateType = 10104;
				Toast.makeText(activity, "\u66f4\u65b0\u4e86"+activity.newUpdateCount+"\u6761\u8bb0\u5f55", Toast.LENGTH_SHORT).show();
				activity.adapter.forSafeNotifyDataSetChanged();
				resetPullDownViewState();
				break;
			case 10107:
				Toast.makeText(activity, "\u5df2\u7ecf\u52a0\u8f7d\u5b8c\u6bd5\uff0c\u6ca1\u6709\u66f4\u591a\u6570\u636e", Toast.LENGTH_SHORT).show();
				activity.isLoadingmore = false;
				activity.adapter.forSafeNotifyDataSetChanged();
				break;
		}
	}
	
	
}
