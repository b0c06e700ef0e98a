/*
 * Shows a paged list of early-warning records with a type filter, pull-down refresh and a
 * load-more footer. Each user action sets pageNum, loadStateType and sometimes newstypes or
 * firstTime, then beginUpdateData starts a background thread running EarlyWarningRunnable, which
 * is built with this activity, as is EarlyWarningHandler. The adapter draws its rows from a copy
 * of receiveInfoList taken in forSafeNotifyDataSetChanged. The close button lets the user hide
 * this module from the main menu through a shared preference.
 */
package cn.com.solvitro.yjxx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.kuozhan.pullDownView.PullDownView;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.view.GetPopWindow;
import cn.com.solvitro.view.MoreInfoListAdapter;
import cn.com.solvitro.yjxx.data.Ssp_earlywarning;
import cn.com.solvitro.yjxx.detail.EarlyWarningDetailActivity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class EarlyWarningActivity extends BaseActivity implements PullDownView.onPullDownViewUpdateListener {
    protected PullDownView pullDownView;
    protected ListView listView;
    /**
     * Self-reference used where anonymous listeners need the activity, not the listener, as the
     * Context.
     */
    private EarlyWarningActivity context = this;
    /**
     * The adapter shows a snapshot of this list, so changes appear only after
     * forSafeNotifyDataSetChanged; the field is protected, so other classes in this package can
     * read and fill it.
     */
    protected List<Ssp_earlywarning> receiveInfoList = new ArrayList<Ssp_earlywarning>();
    /**
     * Both load-more paths compare it with 7; below that no further page is requested and the
     * no-more-data toast is shown instead.
     */
    protected int loadmoreCount = 0;
    //    每次从服务器上新下载的记录
    protected int newUpdateCount = 0;
    /**
     * One-based page index: set to 1 by a filter change or a pull-down refresh and incremented
     * before each load-more request.
     */
    protected int pageNum = 1;

    public View footview;
    public TextView txtLoadMore;
    public RelativeLayout rlLoadMore;

    protected boolean isLoadingmore = false;
    private EarlyWarningRunnable runnable = new EarlyWarningRunnable(this);
    protected EarlyWarningHandler handler = new EarlyWarningHandler(this);
    protected EarlyWarningAdapter adapter;
    /**
     * Holds the thread of the latest request so beginUpdateData can interrupt it before starting
     * another.
     */
    private Thread updateThread = null;
    public String firstTime = "";
    /**
     * title
     */
    private TextView txtTitle;
    private LinearLayout llBack;
    private ImageButton imbCancleFocus;
    /**
     * Kind of the pending request: 10104 is set at start-up and on a filter change, 10105 on
     * pull-down refresh, and 10106 on load more.
     */
    protected int loadStateType;

    private Button btn_type;

    /**
     * The order must match the branches in the filter listener: positions 0 to 4 map to newstypes
     * "0" to "4" with these same labels.
     */
    String[] txtInfos = {"全部", "紧急预警", "天气预报", "天气预警", "其他预警"};
    public String newstypes;

    /**
     * Read once in onCreate and used to size and place the filter pop-up.
     */
    int screenWidth;
    int screenHeight;

    PopupWindow moreListPopWin;
    private View moreContentView;

    private View.OnClickListener footViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (loadmoreCount < 7) {
                Toast.makeText(context, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
            } else {
                isLoadingmore = true;
                // Unlike the item-click path, this path also shows the footer's progress row and
                // loading text before the request.
                rlLoadMore.setVisibility(View.VISIBLE);
                txtLoadMore.setText(R.string.doing_update);
                adapter.forSafeNotifyDataSetChanged();
                loadStateType = 10106;
                // Raised before the thread starts, so the request is for the next page, e.g. page
                // 1 becomes 2.
                pageNum++;
                beginUpdateData();
            }
        }
    };

    private View.OnClickListener btnBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener btnCancleFocusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Confirming writes the hide flag and closes the screen; cancelling only dismisses the
            // dialog.
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(" 确定移除该功能模块吗？ ")
                    .setContentText(null)
                    .setCancelText(" 取  消 ")
                    .setConfirmText(" 确  定 ")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                            // commit() writes the flag before finish() closes the screen. The key
                            // is built from this module's own label, its title.
                            getSharedPreferences("main_menu_is_show", MODE_PRIVATE).edit().putBoolean("main_menu_number:" + getString(R.string.yjxx_title), false).commit();
                            finish();
                        }
                    })
                    .show();
        }
    };

    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The footer added in initUI sits just past the data rows, so a position equal to the
            // list size is the footer: with 7 records, positions 0 to 6 open details and 7 loads
            // more.
            if (position == receiveInfoList.size()) {
                if (loadmoreCount < 7) {
                    Toast.makeText(context, "已经加载完毕，没有更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    isLoadingmore = true;
                    adapter.forSafeNotifyDataSetChanged();
                    loadStateType = 10106;
                    pageNum++;
                    beginUpdateData();
                }
            } else {

                Intent intent = new Intent(context, EarlyWarningDetailActivity.class);
                // Passes only the record's id, under the "id" extra.
                intent.putExtra("id", context.receiveInfoList.get(position).getId());
                startActivity(intent);
            }
        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // requestWindowFeature must run before setContentView and setFeatureInt after it for the
        // custom title bar to take effect.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.news_view);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        // Runs after the title layout is installed because it looks up the title bar's views by
        // id.
        initUI();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        moreContentView = LayoutInflater.from(this).inflate(R.layout.more_info_list_popwin_layout, null);
        ListView moreInfoListView = (ListView) moreContentView.findViewById(R.id.moreInfoList);
        // The pop-up is two thirds of the screen in each dimension, e.g. a 720x1280 screen gives
        // 480x853.
        moreListPopWin = GetPopWindow.createPopWin(moreContentView, screenWidth * 2 / 3, screenHeight * 2 / 3);
        moreInfoListView.setAdapter(new MoreInfoListAdapter(this, txtInfos));
        moreInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    newstypes = "0";
                    btn_type.setText("全部");

                } else if (position == 1) {
                    newstypes = "1";
                    btn_type.setText("紧急预警");
                } else if (position == 2) {
                    newstypes = "2";
                    btn_type.setText("天气预报");
                } else if (position == 3) {
                    newstypes = "3";
                    btn_type.setText("天气预警");
                } else {
                    newstypes = "4";
                    btn_type.setText("其他预警");
                }
                // A new filter starts again at its first page, which captures its own first
                // timestamp.
                firstTime = "";
                pageNum = 1;
                // A filter change uses the same request kind as start-up.
                loadStateType = 10104;
                beginUpdateData();
                moreListPopWin.dismiss();
            }
        });

        // Assigned only here, after the pop-up list's listener is registered; that listener reads
        // btn_type only when an item is tapped, by which time it is set.
        btn_type = (Button) findViewById(R.id.btn_type);
        btn_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The x offset centers the pop-up under the button: half the button width minus a
                // third of the screen, which is half the pop-up width; a 200-pixel button on a
                // 720-pixel screen gives 100 - 240 = -140.
                moreListPopWin.showAsDropDown(btn_type, btn_type.getWidth() / 2 - screenWidth / 3, 5);
            }
        });
        newstypes = "0";
        // loadStateType is already 10104 from initUI and pageNum is 1, so the first request is a
        // start-up load of page 1 with the "0" filter.
        beginUpdateData();
    }

    private void initUI() {
        txtTitle = (TextView) findViewById(R.id.set_titleTextView);
        llBack = (LinearLayout) findViewById(R.id.lefttitlebar);
        imbCancleFocus = (ImageButton) findViewById(R.id.set_title_cancelButton);

        txtTitle.setText(R.string.yjxx_title);
        imbCancleFocus.setImageResource(R.drawable.cancle_focus);

        imbCancleFocus.setImageResource(R.drawable.cancle_focus);
        llBack.setOnClickListener(btnBackClickListener);
        imbCancleFocus.setOnClickListener(btnCancleFocusClickListener);

        pullDownView = (PullDownView) findViewById(R.id.main_pullDownView);
        listView = (ListView) findViewById(R.id.main_listView);
        // Registers this activity as the pull-down listener, so a pull gesture calls
        // onPullDownViewUpdate.
        pullDownView.setUpdateHandle(context);

        SharedPreferences sharedPreferences = getSharedPreferences("earlywarning_update_time", MODE_PRIVATE);
        // The stored time is keyed by this class's name; 0 means nothing was saved, and then the
        // current time is shown instead.
        long lastTime = sharedPreferences.getLong(EarlyWarningActivity.class.getName(), 0);

        Date updateTimeDate;
        if (lastTime == 0) {
            updateTimeDate = new Date(System.currentTimeMillis());
        } else {
            updateTimeDate = new Date(lastTime);
        }
        footview = LayoutInflater.from(context).inflate(R.layout.item_loadmore_view, null);
        rlLoadMore = (RelativeLayout) footview.findViewById(R.id.item_loadmore_progressBar_relativeLayout);
        txtLoadMore = (TextView) footview.findViewById(R.id.item_loadmore_textView);
        footview.setOnClickListener(footViewClickListener);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        listView.addFooterView(footview);
        pullDownView.setUpdateDate(updateTimeDate);
        adapter = new EarlyWarningAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listViewItemClickListener);
        pullDownView.setPulldownBeginLoading();
        loadStateType = 10104;
    }

    /**
     * Only the latest thread is kept; interrupting the previous one stops its work only if the
     * runnable checks for interruption or is blocked in an interruptible call.
     */
    private void beginUpdateData() {
        if (updateThread != null) {
            Thread thread = updateThread;
            updateThread = null;
            thread.interrupt();
        }
        // Every thread runs the same runnable object, so any state it keeps is shared between an
        // interrupted run and the new one.
        updateThread = new Thread(runnable);
        updateThread.start();
    }

    public void onPullDownViewUpdate() {
        // Pull-down refresh reloads from page 1 but keeps the current filter and firstTime, unlike
        // a filter change, which clears firstTime.
        loadStateType = 10105;
        pageNum = 1;
        beginUpdateData();
    }
}
