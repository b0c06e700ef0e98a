/*
 * Fetches the law list through the webservice call localLawContent and parses the returned JSON
 * with Gson into the activity's lawListBeans. The outcome goes to the activity's handler as a
 * load_state int in the message Bundle. The list is assigned before the message is sent, so the
 * handler's 1001 case sees the parsed data.
 */
package cn.com.solvitro.zcfg;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.zcfg.bean.LawListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PolicyLawsRunnable implements Runnable {
    private PolicyLawsBook activity;
    /**
     * Stays 0 when callFromweb returns false, which sends the handler to its default branch.
     */
    private int resultStateValue;

    public PolicyLawsRunnable(PolicyLawsBook activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        doReceiveAction();
        Message msg = activity.handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("load_state", resultStateValue);
        msg.setData(data);
        activity.handler.sendMessage(msg);
    }

    private void doReceiveAction() {
        webservice ws = new webservice(activity);
        if (ws.callFromweb("localLawContent", new String[]{}, new String[]{})) {
            String xml = ws.getXmlString();
            if (xml.equals("error")) {
                resultStateValue = 10103;
            } else {
                resultStateValue = 1001;
                Gson gson = new Gson();
                activity.lawListBeans = gson.fromJson(xml, new TypeToken<List<LawListBean>>() {
                }.getType());
                Log.e(activity.lawListBeans.size() + "", "");
            }
        }
    }


}
