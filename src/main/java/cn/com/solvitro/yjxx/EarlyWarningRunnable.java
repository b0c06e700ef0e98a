/*
 * Fetches one page of early-warning records from the getEarlywarningList web service on the thread
 * that runs it and parses the JSON with Gson. It merges the result into the activity's
 * receiveInfoList and then posts a load_state code to activity.handler. The mode comes from
 * activity.loadStateType: 10105 prepends new records and counts them, 10106 appends, and any other
 * state replaces the list. resultStateValue carries the outcome from doReceiveAction to run, and
 * every path through doReceiveAction sets it.
 */
package cn.com.solvitro.yjxx;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.yjxx.data.Ssp_earlywarning;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EarlyWarningRunnable implements Runnable {
    private EarlyWarningActivity activity;
    private int resultStateValue;
    
    public EarlyWarningRunnable(EarlyWarningActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // The list and counters are changed here, before the message is sent, so the handler
        // already sees them when it refreshes the adapter.
        doReceiveAction();
        Message msg = activity.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("load_state", resultStateValue);
        msg.setData(bundle);
        activity.handler.sendMessage(msg);
    }
    
    // 获取json数据
    private void doReceiveAction() {
        List<Ssp_earlywarning> dataList;
        int pg = activity.pageNum;
        // 若为下拉刷新状态，传入上次刷新时间
        String updateTime = "";
        // Only state 10105 sends a time: the stored milliseconds as a decimal string, e.g. 5000
        // becomes "5000", or "0" if nothing was stored. Every other state sends an empty string.
        if(activity.loadStateType == 10105){
        	updateTime += activity.getSharedPreferences("earlywarning_update_time", Context.MODE_PRIVATE).getLong(EarlyWarningActivity.class.getName(), 0);
        }
        
        try {
            webservice ws = new webservice(activity);
            boolean wsState = ws.callFromweb("getEarlywarningList", 
                    new String[] {"_pageNum", "_pageCount", "curtimeString", "firstTime", "newstypes"}, 
                    new String[] {pg+"", 7+"", updateTime, activity.firstTime, activity.newstypes});
            if (wsState) {
                String strResult = ws.getXmlString();
                Gson gson = new Gson();
                dataList = gson.fromJson(strResult, new TypeToken<List<Ssp_earlywarning>>() {}.getType());
                // Gson returns null for empty input, so this keeps the size checks below from
                // failing.
                if(dataList == null){
                    dataList = new ArrayList<Ssp_earlywarning>();
                }
                // 更新状态为加载更新
                if(activity.loadStateType == 10105){
                	resultStateValue = 10101;
                	// 添加元素到上方
                	if(dataList.size() > 0){
                		activity.receiveInfoList.addAll(0, dataList);
                	}
                	activity.newUpdateCount = dataList.size();
                	return;
                }
                if ((dataList.size() == 0)) {
                    resultStateValue = 10107;
                }
                if(dataList.size() > 0){
                	if(activity.loadStateType == 10104){
                        // In state 10104 the first record's creation time is kept as firstTime and
                        // sent with later requests.
                        activity.firstTime = dataList.get(0).getCreatetime()+"";
                    }
                	resultStateValue = 1001;
                    activity.loadmoreCount = dataList.size();
                    // A load-more page is appended; any other load replaces the whole list. An
                    // empty result leaves it untouched and reports 10107.
                    if(activity.loadStateType != 10106){
                        activity.receiveInfoList.clear();
                    }
                    activity.receiveInfoList.addAll(dataList);
                }
            } else {
                resultStateValue = 10103;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultStateValue = 10103;
        }
    }
    
}
