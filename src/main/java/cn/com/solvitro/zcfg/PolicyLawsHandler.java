/*
 * Receives the load result posted by PolicyLawsRunnable on the looper of the thread that built
 * this handler, and hides the activity's progress and cancel views for every outcome. It then
 * reads load_state: 10103 shows an error toast, 1001 rebuilds the shelf rows from the activity's
 * freshly parsed lawListBeans, and any other value does nothing more.
 */
package cn.com.solvitro.zcfg;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class PolicyLawsHandler extends Handler {
    private PolicyLawsBook activity;

    public PolicyLawsHandler(PolicyLawsBook activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.refreshProgressBar.setVisibility(View.GONE);
        activity.imbCancleFocus.setVisibility(View.GONE);

        int result = msg.getData().getInt("load_state");
        switch (result) {
            case 10103:
                Toast.makeText(activity, "数据加载错误", Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                Log.e(activity.lawListBeans.size() + "", "");
                activity.adapter.forSafeNotifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
