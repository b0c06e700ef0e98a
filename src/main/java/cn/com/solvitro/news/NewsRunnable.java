/*
 * Fetches one page of news notes off the UI thread and reports the outcome to NewsHandler. run
 * calls the getNewsnotesList web service with the paging, section and filter fields read from
 * NewsActivity and parses the JSON reply with Gson. It then merges the notes into the activity's
 * receiveInfoList according to loadStateType and sends a message whose bundle carries load_state.
 */
package cn.com.solvitro.news;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import cn.com.solvitro.news.data.Ssp_newsnotes;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.webservices.webservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NewsRunnable implements Runnable{
    /**
     * Set on every path of doReceiveAction and read by run straight after.
     */
    private int resultStateValue;
    private NewsActivity activity;
	public NewsRunnable(NewsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		doReceiveAction();
		Message msg = activity.handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putInt("load_state", resultStateValue);
		msg.setData(bundle);
		activity.handler.sendMessage(msg);
	}
	
	private void doReceiveAction() {
		int pageNo = activity.pageNum;
		String updateTime = "";
		String typeParam = "1";
		if(activity.loadStateType == Constants.LOAD_TYPE_UPDATE){
			SharedPreferences sharedPreferences = activity.getSharedPreferences("news_update_time", Activity.MODE_PRIVATE);
			// A refresh sends the stored last-update time in ms as a decimal string; other loads
			// send an empty curtimeString.
			updateTime = ""+sharedPreferences.getLong(NewsActivity.class.getName(), 0);
		}
		if(!activity.type.equals("cgdt")){
			typeParam = "2";
		}
		try {
			webservice ws = new webservice(activity);
			String remoteInterface = "getNewsnotesList";
			// Parameter names pair with argouts by position.
			String[] argins = new String[] { "_pageNum",
					"_pageCount", "curtimeString","firstTime","type","newstypes" };
			String[] argouts = new String[] { "" + pageNo,
					"" + Constants.PAGE_COUNT, updateTime,activity.firstTime,typeParam,activity.newstypes};
			if (ws.callFromweb(remoteInterface, argins, argouts)) {
				String jsonStr = ws.getXmlString();
				Gson gson = new Gson();

				List<Ssp_newsnotes> list = gson.fromJson(jsonStr,
						new TypeToken<List<Ssp_newsnotes>>() {
						}.getType());
			
				// A null parse result is treated as an empty page.
				if(list == null){
					list = new ArrayList<Ssp_newsnotes>();
				}
				
				if(activity.loadStateType == Constants.LOAD_TYPE_UPDATE) {
					// A refresh reports success even with no new notes; any new ones go on top.
					resultStateValue = Constants.LOAD_STATE_UPDATE_OK;
					if(list.size() > 0){
						activity.receiveInfoList.addAll(0, list);
					}
					activity.newUpdateCount = list.size();
				}else{
					if (list.size() == 0) {
						// An empty page leaves the list as it was and reports no more data.
						resultStateValue = Constants.LOAD_STATE_NO_MORE;
					}
					if(list.size() > 0){
						if(activity.loadStateType == Constants.LOAD_TYPE_LOAD_DEFAULT){
							// Only a default load records the first note's time, which later
							// requests send as firstTime.
							activity.firstTime = ""+list.get(0).getCreatetime();
						}
						resultStateValue = Constants.LOAD_STATE_SUCCESS;
						activity.loadmoreCount = list.size();
						// A load-more page is appended; any other load replaces the list.
						if(activity.loadStateType != Constants.LOAD_TYPE_LOAD_MORE){
							activity.receiveInfoList.clear();
						}
						activity.receiveInfoList.addAll(list);
					}
				}
			} else {
				// A failed call and any exception both report an error.
				resultStateValue = Constants.LOAD_STATE_ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultStateValue = Constants.LOAD_STATE_ERROR;
		}
	}
}
