/*
 * Fetches the day's topic from the web service on a worker thread, stores the parsed record and
 * any explanation image on the activity, then reports a load-state code to the activity's handler.
 * run calls doReceiveAction first, so the state field is final before the message is built.
 */
package cn.com.solvitro.mryt;

import android.os.Bundle;
import android.os.Message;

import cn.com.solvitro.mryt.data.Ssp_Daytopic;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Constants;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.webservices.webservice;

public class DayTopicRunnable implements Runnable{
	private DayTopicActivity activity;
	private int resultStateValue;
	
	public DayTopicRunnable(DayTopicActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		
		doReceiveAction();
		
		Message message = activity.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("load_state", resultStateValue);
        message.setData(bundle);
        activity.handler.sendMessage(message);
		
	}

	/**
	 * get the DayTopic
	 */
	private void doReceiveAction(){
		webservice ws = new webservice(activity);
		
		boolean flag = ws.callFromweb("getDayTopic", new String[]{}, new String[]{});
		
		if(flag){
			String result = ws.getXmlString();
			// A "nodata" reply ends the load at once with the no-more state, skipping parsing.
			if("nodata".equals(result)){
				resultStateValue = Constants.LOAD_STATE_NO_MORE;
				return;
			}else if("error".equals(result)){
				resultStateValue = Constants.LOAD_STATE_ERROR;
			}
			
			Ssp_Daytopic daytopic = Gongju.JsonToBean(result, Ssp_Daytopic.class);
			System.out.println("daytopicId========>" + (daytopic==null?0:daytopic.getId()));
			if(daytopic != null){
				activity.nowData = daytopic;
				resultStateValue = Constants.LOAD_STATE_SUCCESS;
				
				String serverpath = activity.getResources().getString(R.string.sspwebservice_serverpath);
				// The image URL is the server path resource followed by the explain path; a null
				// or empty path sets the bitmap to null instead.
				if(activity.nowData.getExplainpath() != null && !activity.nowData.getExplainpath().equals("")){
					activity.resultimgbitmap = Gongju.getBitmapFromServer(serverpath + activity.nowData.getExplainpath());
				}else{
					activity.resultimgbitmap = null;
				}
				
				return;
			}
		}
		// Reached when the call fails or the reply parses to null.
		resultStateValue = Constants.LOAD_STATE_ERROR;
	}
	
}
