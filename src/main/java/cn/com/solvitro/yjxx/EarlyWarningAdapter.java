/*
 * Feeds the early-warning list view from a private copy of the activity's receiveInfoList.
 * forSafeNotifyDataSetChanged replaces the copy with the activity's current records and then
 * notifies the view, so getCount and getView agree with each other even while the activity's list
 * changes between refreshes.
 */
package cn.com.solvitro.yjxx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.yjxx.data.Ssp_earlywarning;

import java.util.ArrayList;
import java.util.List;

public class EarlyWarningAdapter extends BaseAdapter {
    private EarlyWarningActivity activity;
    private LayoutInflater inflater;
    /**
     * Snapshot of the activity's list, changed only by forSafeNotifyDataSetChanged.
     */
    private List<Ssp_earlywarning> receiveInfoList = new ArrayList<Ssp_earlywarning>();

    public EarlyWarningAdapter(EarlyWarningActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Must run on the UI thread, as notifyDataSetChanged requires; the list is cleared and
     * refilled before the notify, so the view sees the new records all at once.
     */
    public void forSafeNotifyDataSetChanged() {
        receiveInfoList.clear();
        //需要守护的资源
        receiveInfoList.addAll(activity.receiveInfoList);
        notifyDataSetChanged();
    }

    public int getCount() {
        return receiveInfoList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = inflater.inflate(R.layout.news_item_view, null);
        TextView main_item_title = (TextView) itemView.findViewById(R.id.main_item_title);

        TextView main_item_time = (TextView) itemView.findViewById(R.id.main_item_time);

        TextView main_item_content = (TextView) itemView.findViewById(R.id.main_item_content);
        // position indexes the snapshot, which has getCount entries, so it stays in range even if
        // the activity's list has since shrunk.
        Ssp_earlywarning ssp_earlywarning = receiveInfoList.get(position);
        main_item_title.setText(ssp_earlywarning.getTitle());
        main_item_time.setText(Gongju.getDateTimeByLong(ssp_earlywarning.getCreatetime()));
        main_item_content.setText(ssp_earlywarning.getNote());

        return itemView;
    }

}
