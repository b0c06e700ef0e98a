/*
 * Runs a report screen where the user takes photos, can attach audio and video from other screens,
 * picks an event category and writes a description, then submits everything as one event. On
 * submit the form is packed into a WyblBean with semicolon-joined file paths. A SendThread then
 * calls the web service "BaseSendMsg" and uploads the attachments with SendFile, and posts a state
 * code to thhandler on the main thread. thhandler stores the bean locally through WyblData with a
 * send state of "1" or "0" and resets the form. The photo, voice and video lists, subtypeid and
 * wBean are shared between the UI callbacks, the sending thread and the handler. Permission checks
 * use request codes 100, 101 and 102, which onRequestPermissionsResult maps back to the camera,
 * the audio screen and the video screen.
 */
package cn.com.solvitro.wybl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.content.FileProvider;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.attatchment.SendFile;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.tools.tupianchuli;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.wybl.adapter.ZxAdapter;
import cn.com.solvitro.wybl.bean.MediafileBean;
import cn.com.solvitro.wybl.bean.WyblBean;
import cn.com.solvitro.wybl.custom.PopWindow;
import cn.com.solvitro.wybl.tool.xmlhelp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity owns the form state until a send succeeds or the user gives up on a failed send;
 * clearChacheData then wipes it.
 */
public class WyblActivity extends BaseActivity {

    private TextView titletv;

    private LinearLayout backline;

    /**
     * Holds grid thumbnails keyed by the full file path, with sizes counted in KiB.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    private GridView gridView;

    private ZxAdapter zxAdapter;

    /**
     * Absolute paths of the captured photos. The same list object is handed to ZxAdapter, so a
     * grid position is used directly as an index into it.
     */
    private ArrayList<String> piclist;

    /**
     * Replaced by the list the video screen returns, so it can become null after a result.
     */
    private ArrayList<String> videolist;

    /**
     * Replaced by the list the recording screen returns, so it can be null; clearChacheData and
     * sendData check for that.
     */
    private ArrayList<MediafileBean> voicelist;

    /**
     * True while the grid is in delete mode, which is drawn by createImgView(true); tapping a
     * photo in this mode removes it.
     */
    private boolean isallchoose = false;
    /**
     * The activity-result request codes TAKE_PICTURE, LUYIN and LUXIANG must stay distinct from
     * each other; they are separate from the permission codes 100–102.
     */
    private final static int TAKE_PICTURE = 1;

    /**
     * A new bean is created on each press of the report button; thhandler reads it after the
     * thread reports back, and it is null after clearChacheData.
     */
    private WyblBean wBean;

    /**
     * Shown before every SendThread start and cancelled by thhandler once any state arrives.
     */
    private ProgressDialog pd;

    private DbAdapter dbAdapter;

    private EditText destText;

    private String deststr = "";

    private Button reportbtn;

    /**
     * STATE_ERROR, STATE_FINISH and ATTATCH_ERROR travel as the "state" int in the Bundle of each
     * handler message.
     */
    private static final int STATE_ERROR = -1;

    private static final int STATE_FINISH = 1;

    private static final int ATTATCH_ERROR = -2;

    /**
     * The path of the empty file passed to the camera as its output; onActivityResult reads it
     * back, so it must survive until the result arrives.
     */
    private String picfile;

    private static final int LUYIN = 2;
    private static final int LUXIANG = 3;

    private LinearLayout lyline;

    private LinearLayout lxline;

    private TextView voiceicon;

    private TextView videoicon;

    private ListView popListView;

    private PopupWindow popupwindow;

    private int itemClickIndex = -1;

    /**
     * Sent as the "subtypeid" parameter; it stays empty until a category is picked and after a
     * reset.
     */
    private String subtypeid = "";

    private String subtypename = "";

    /**
     * arrayname and arrayid are parallel arrays indexed by the popup row position. The last entry
     * has an empty id, so choosing it sends an empty subtypeid.
     */
    private String[] arrayname = {"井盖丢失", "道路遗撒", "路面塌陷", "树(杆)倒伏", "其他"};
    private String[] arrayid = {"402889c64613a09c014613a8256b0002", "402889c64613a09c014613a86f6c0003",
            "a0f0dd8f1afc5b3e011afc5c1e290024", "402889c64613a09c014613a8c4620004", ""};

    private LinearLayout eventline;

    private TextView tView;

    /**
     * Null at start and "" after a reset; sendData treats both as "no category chosen".
     */
    private String subtype = null;

    private int clickindex = -1;

    private String File_Cur;









    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The custom title feature must be requested before setContentView, and the title layout
        // can be set only after that.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.wyblf);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        titletv = (TextView) findViewById(R.id.set_titleTextView);
        titletv.setText(R.string.wybl_title);
        backline = (LinearLayout) findViewById(R.id.lefttitlebar);
        // The left title-bar area acts as a back button that simply closes the screen.
        backline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // The cache is an eighth of the heap limit, in KiB. A 256 MiB limit gives 262144 KiB, so a
        // 32768 KiB cache. sizeOf also returns KiB: a 150x150 ARGB_8888 thumbnail is 90000 bytes,
        // about 87 KiB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        // Not cancelable, so the user cannot use the form while a send is running.
        pd = new ProgressDialog(WyblActivity.this, 0);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("数据上报中...");
        pd.setCancelable(false);
        // initGridView creates piclist and videolist, so it must run before any click handler can
        // read them.
        initLinearLayout();
        initGridView();
        voicelist = new ArrayList<MediafileBean>();
        tView = (TextView) findViewById(R.id.eventtypevalues);
        // Opened here and closed in onDestroy; WyblData uses it inside thhandler.
        dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        destText = (EditText) findViewById(R.id.descet);
        reportbtn = (Button) findViewById(R.id.report);
        reportbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A report needs at least one photo, plus either a non-empty description or at
                // least one recording. Otherwise a toast explains what is missing and nothing is
                // sent.
                if (piclist != null && piclist.size() != 0) {
                    deststr = destText.getEditableText().toString();
                    if ((deststr != null && deststr.length() != 0)
                            || (voicelist != null && voicelist.size() != 0)) {
                        wBean = new WyblBean();
                        sendData();
                    } else {
                        Toast.makeText(WyblActivity.this, "录个音或者写个描述，便于查实问题", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(WyblActivity.this, "先拍照再上报吧", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Joins each list with a trailing ";", for example ["/p/a.jpg", "/p/b.jpg"] becomes
     * "/p/a.jpg;/p/b.jpg;", and getFilelist splits it back on the sending thread. attatchnone
     * turns false as soon as any attachment, description or category is present.
     */
    private void sendData() {
        String taskpath = "";
        boolean attatchnone = true;
        if (piclist != null) {
            for (String it : piclist) {
                taskpath += it + ";";
                attatchnone = false;
            }
        }
        wBean.setPicpath(taskpath);
        String voicepath = "";
        String voicelenght = "";
        if (voicelist != null) {
            for (MediafileBean it : voicelist) {
                voicepath += it.getPath() + ";";
                voicelenght += it.getFilelength() + ";";
                attatchnone = false;
            }
        }
        wBean.setVoicepath(voicepath);
        wBean.setVoicelength(voicelenght);

        String videopath = "";
        if (videolist != null) {
            for (String it : videolist) {

                videopath += it + ";";
                attatchnone = false;

            }
        }
        wBean.setVideopath(videopath);

        // Uses the text captured at button time; the description stored in the bean is read again
        // from the EditText below.
        if (deststr != null && deststr.length() > 0) {
            attatchnone = false;
        }

        if (subtype != null && !subtype.equals("")) {
            attatchnone = false;
        }

        if (!attatchnone) {
            wBean.setDesc(destText.getEditableText().toString());
            // Coordinates come from the application singleton, so they reflect the last fix it
            // stored.
            wBean.setCoordx(SspApplication.getInstance().getM_Longitude());
            wBean.setCoordy(SspApplication.getInstance().getM_Latitude());
            // The id comes from Gongju.file_name(), and the creation time is epoch milliseconds
            // stored as a string.
            wBean.setId(Gongju.file_name());
            wBean.setCreatedate(System.currentTimeMillis() + "");
            // When this location check fails, the user is asked before sending. "否" does nothing,
            // so the form stays filled in and can be submitted again.
            if (wBean.getCoordx() == null || wBean.getCoordy().equals("")) {
                new AlertDialog.Builder(WyblActivity.this).setTitle("提示")
                        .setMessage("未获取到位置信息，是否要上报？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pd.show();
                                new SendThread(wBean).start();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();


            } else {
                // With coordinates present, the send starts without asking.
                pd.show();
                new SendThread(wBean).start();
            }


        } else {
            Toast.makeText(this, "说点什么再上报吧", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Called only after the bean has been saved. Clearing piclist in place also empties the
     * adapter's list, because they are the same object; the photo files stay on disk because the
     * saved bean still refers to them.
     */
    private void clearChacheData() {
        wBean = null;
        piclist.clear();
        // the recorder and video screens' results may carry no list
        if (voicelist != null)
            voicelist.clear();
        if (videolist != null)
            videolist.clear();
        destText.setText("");
        // Redraws the now-empty grid in normal mode.
        setAllChoose(false);
        voiceicon.setVisibility(View.GONE);
        videoicon.setVisibility(View.GONE);
        subtypeid = "";
        tView.setText("");
        // Set to "" rather than null; sendData treats both the same.
        subtype = "";
    }


    @Override
    public void onDestroy() {
        // Balances the open in onCreate; the handler must not save after this point.
        dbAdapter.close();
        super.onDestroy();
    }

    /**
     * The reverse of the joining in sendData. String.split drops trailing empty strings, so "a;b;"
     * gives [a, b]; null, "" and the literal "null" give an empty list.
     */
    private ArrayList<String> getFilelist(String path) {
        ArrayList<String> alist = new ArrayList<String>();
        if (path == null || path.equals("") || path.equals("null")) {
        } else {
            String[] plist = path.split(";");
            if (plist != null) {
                for (String s : plist) {
                    alist.add(s);
                }
            }

        }
        return alist;
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the UI
     * thread, where dialogs and views can be touched. The progress dialog is dismissed before the
     * state is examined.
     */
    private final Handler thhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle budle = msg.getData();
            int state = budle.getInt("state");
            if (pd.isShowing())
                pd.cancel();
            switch (state) {
                case STATE_FINISH:
                    // Success: the bean is saved with send state "1" and the form is reset.
                    WyblData data = new WyblData(dbAdapter);
                    wBean.setSendstate("1");
                    data.saveData(wBean);
                    clearChacheData();
                    // Mode 0 is the private mode; a missing key defaults to "0", which gives the
                    // closing branch.
                    SharedPreferences shared = getSharedPreferences("workdate", 0);
                    // When "workdate_today" is "1" (a non-working day), the activity stays open and
                    // shows the longer notice; otherwise it closes after the toast.
                    boolean tag = shared.getString("workdate_today", "0").equals("1") ? true : false;
                    if (tag) {
                        Toast.makeText(WyblActivity.this, "上报成功,非工作日，本案卷将延后处理，如情况紧急，请拨打12319", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WyblActivity.this, "上报成功", Toast.LENGTH_LONG).show();
                        WyblActivity.this.finish();
                    }
                    break;
                // "是" resends the same bean from scratch, including a new BaseSendMsg call. "否"
                // keeps the report locally with send state "0" and resets the form.
                case STATE_ERROR:
                    new AlertDialog.Builder(WyblActivity.this).setTitle("上报失败").setMessage("是否继续上报？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pd.show();
                                    new SendThread(wBean).start();
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (pd.isShowing())
                                pd.cancel();
                            WyblData data = new WyblData(dbAdapter);
                            wBean.setSendstate("0");
                            data.saveData(wBean);
                            clearChacheData();
                        }
                    }).show();
                    break;
                // Only a toast: wBean and the form stay as they are, so pressing report again
                // builds a fresh bean and starts over.
                case ATTATCH_ERROR:
                    Toast.makeText(WyblActivity.this, "附件上传失败,请查看3G数据开关是否打开", Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
        }
    };


    /**
     * Runs the network work off the main thread and reports back only through thhandler messages.
     * It reads the activity's current subtypeid at run time rather than a value stored in the
     * bean.
     */
    private class SendThread extends Thread implements Runnable {
        private WyblBean wbBean;

        public SendThread(WyblBean bBean) {
            wbBean = bBean;
        }

        @Override
        public void run() {
            webservice wService = new webservice(SspApplication.getInstance());
            // An empty phone number is sent when no user is logged in.
            String reportPhone = "";
            if (SspApplication.getInstance().getLoginUser() != null) {
                reportPhone = SspApplication.getInstance().getLoginUser().getCallTel();
            }
            // Type is fixed to "06", and any null field is sent as "" so the parameter array has
            // no null values.
            boolean getTag = wService.callFromweb("BaseSendMsg",
                    new String[]{"type", "content", "reportPhone", "coordinatex",
                            "coordinatey", "subtypeid"},
                    new String[]{"06", wbBean.getDesc() == null ? "" : wbBean.getDesc(),
                            reportPhone,
                            wbBean.getCoordx() == null ? "" : wbBean.getCoordx(),
                            wbBean.getCoordy() == null ? "" : wbBean.getCoordy(),
                            subtypeid == null ? "" : subtypeid});
            if (getTag) {
                // getEventid and getScore take no argument, so they read from the same xmlhelp
                // instance that resultcode was given the reply; resultcode must run first. A code
                // other than "1" counts as a failed send.
                String results = wService.getXmlString();
                xmlhelp xhelp = new xmlhelp();
                String resultcode = xhelp.resultcode(results);
                if (resultcode != null && resultcode.equals("1")) {
                    String eventid = xhelp.getEventid();
                    wbBean.setScore(xhelp.getScore());
                    wbBean.setMsgsrcid(eventid);
                    // The paths are rebuilt from the bean's joined strings, not from the
                    // activity's lists, which the UI thread may change meanwhile.
                    ArrayList<String> pics = getFilelist(wbBean.getPicpath());
                    ArrayList<String> voices = getFilelist(wbBean.getVoicepath());
                    ArrayList<String> videos = getFilelist(wbBean.getVideopath());
                    SendFile sFile = new SendFile(SspApplication.getInstance());
                    // Photos are uploaded under type "0", voice under "1" and video under "2".
                    // Empty voice or video lists skip their upload and count as success.
                    boolean sendpicresult = sFile.isSendSuccess(pics, eventid, "0");
                    boolean sendvoiceresult = voices.size() == 0 ? true : sFile.isSendSuccess(
                            voices, eventid, "1");
                    boolean sendvideoresult = videos.size() == 0 ? true : sFile.isSendSuccess(
                            videos, eventid, "2");
                    // If any upload fails, DeleteFailEvent is called with the event id and its
                    // result is not checked; the UI then gets ATTATCH_ERROR instead of
                    // STATE_ERROR.
                    if (!sendpicresult
                            || !sendvoiceresult
                            || !sendvideoresult) {
                        wService.callFromweb("DeleteFailEvent", new String[]{"eventid"},
                                new String[]{eventid});
                        Message msg = thhandler.obtainMessage();
                        Bundle budle = new Bundle();
                        budle.putInt("state", ATTATCH_ERROR);
                        msg.setData(budle);
                        thhandler.sendMessage(msg);
                    } else {
                        Message msg = thhandler.obtainMessage();
                        Bundle budle = new Bundle();
                        budle.putInt("state", STATE_FINISH);
                        budle.putSerializable("wyblbean", wbBean);
                        msg.setData(budle);
                        thhandler.sendMessage(msg);
                    }

                } else {
                    Message msg = thhandler.obtainMessage();
                    Bundle budle = new Bundle();
                    budle.putInt("state", STATE_ERROR);
                    msg.setData(budle);
                    thhandler.sendMessage(msg);
                }

            } else {
                // Reached when the web call itself reports failure; it is handled like a rejected
                // reply.
                Message msg = thhandler.obtainMessage();
                Bundle budle = new Bundle();
                budle.putInt("state", STATE_ERROR);
                msg.setData(budle);
                thhandler.sendMessage(msg);
            }

        }
    }


    /**
     * Passes the current recordings so the recording screen can show them; its result replaces
     * voicelist in onActivityResult.
     */
    private void openAudio() {
        Intent intent = new Intent(WyblActivity.this, cn.com.solvitro.wybl.LuyinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("voice", voicelist);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, LUYIN);
    }

    /**
     * Same pattern for video: the current list goes out, and the returned "videolist" replaces it.
     */
    private void openVideo() {
        Intent intent = new Intent(WyblActivity.this, VideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("video", videolist);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, LUXIANG);
    }

    private void initLinearLayout() {
        lyline = (LinearLayout) this.findViewById(R.id.luyinline);
        lyline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkPermission reports missing permissions, a toast is shown and nothing
                // opens. Code 101 is the one onRequestPermissionsResult matches to open the
                // recording screen.
                if (!SspApplication.getInstance().checkPermission(WyblActivity.this, 101,
                        new String[]{Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    Toast.makeText(WyblActivity.this, "请先开启麦克风与存储权限", Toast.LENGTH_LONG).show();
                    return;
                }
                openAudio();
            }
        });
        lxline = (LinearLayout) this.findViewById(R.id.lxline);
        lxline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 102 is the one onRequestPermissionsResult matches to open the video screen
                // after a grant.
                if (!SspApplication.getInstance().checkPermission(WyblActivity.this, 102,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    Toast.makeText(WyblActivity.this, "请先开启摄像头与存储权限", Toast.LENGTH_LONG).show();
                    return;
                }
                openVideo();

            }
        });

        voiceicon = (TextView) this.findViewById(R.id.voiceiconimg);
        videoicon = (TextView) this.findViewById(R.id.videoiconimg);
        eventline = (LinearLayout) this.findViewById(R.id.eventline);
        // Toggles the category popup. Each opening builds a new popup and list through
        // initmPopupWindowView.
        eventline.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();

                } else {
                    initmPopupWindowView(v);
                    popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }

        });
    }

    /**
     * Re-checks the granted permissions through checkPermission, with code 1100 and false as the
     * last argument, then runs the action that was blocked: 100 camera, 101 audio, 102 video.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Nothing is done without a permissions array.
        if (permissions == null) {
            return;
        }

        boolean isAllGranted = SspApplication.getInstance().checkPermission(this, 1100, permissions,
                false);
        if (requestCode == 100) {
            if (isAllGranted)
                openCamera();
        } else if (requestCode == 101) {
            if (isAllGranted)
                openAudio();
        } else if (requestCode == 102) {
            if (isAllGranted)
                openVideo();
        }
    }

    /**
     * Builds one row per arrayname entry, in array order, under the key "gongnengtv", which the
     * adapter binds to R.id.gongnengtv. Row positions therefore equal the array indexes that
     * listviewItemclick uses.
     */
    public void initmPopupWindowView(View view) {
        ArrayList<HashMap<String, Object>> alist = new ArrayList<>();
        HashMap<String, Object> onemap = new HashMap<>();
        onemap.put("gongnengtv", arrayname[0]);
        alist.add(onemap);
        HashMap<String, Object> twomap = new HashMap<>();
        twomap.put("gongnengtv", arrayname[1]);
        alist.add(twomap);

        HashMap<String, Object> threemap = new HashMap<>();
        threemap.put("gongnengtv", arrayname[2]);
        alist.add(threemap);

        HashMap<String, Object> fourmap = new HashMap<>();
        fourmap.put("gongnengtv", arrayname[3]);
        alist.add(fourmap);

        HashMap<String, Object> fivemap = new HashMap<>();
        fivemap.put("gongnengtv", arrayname[4]);
        alist.add(fivemap);
        PopWindow popwindow = new PopWindow(WyblActivity.this, alist);
        popupwindow = popwindow.getPopupwindow();
        popListView = popwindow.getmListView();
        SimpleAdapter adapter = new SimpleAdapter(WyblActivity.this, alist, R.layout.popwindowitem,
                new String[]{"gongnengtv"}, new int[]{R.id.gongnengtv});
        popListView.setAdapter(adapter);
        popListView.setOnItemClickListener(listviewItemclick);

    }

    /**
     * Stores the chosen index, id and name together so that the label, subtypeid and subtype
     * cannot disagree, then closes the popup.
     */
    private OnItemClickListener listviewItemclick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickindex = position;
            subtypeid = arrayid[position];
            tView.setText(arrayname[position]);
            subtype = arrayname[position];
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
            }

        }

    };

    /**
     * Refuses to start the camera when the storage card is missing or full. Otherwise it creates
     * an empty file named after the current time in milliseconds and passes it to the camera
     * through FileProvider. If no camera app resolves the intent, nothing happens.
     */
    private void openCamera() {
        boolean sdExist = SdcardInfo.getInstance().isExistSDcard();
        if (!sdExist) {
            Toast.makeText(WyblActivity.this, "存储卡不存在，无法拍照", Toast.LENGTH_LONG).show();
            return;
        } else {
            sdExist = SdcardInfo.getInstance().SdcardIsFull();
            if (sdExist) {
                Toast.makeText(WyblActivity.this, "存储卡已满，无法拍照", Toast.LENGTH_LONG).show();
                return;
            }
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    File file = new File(SdcardInfo.File_Pic + File.separator + "/"
                            + System.currentTimeMillis() + ".jpg");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    picfile = file.getAbsolutePath();
                    // The authority string must match the FileProvider declared for this app, or
                    // getUriForFile throws and the "没有找到储存目录" toast is shown.
                    Uri uri = FileProvider.getUriForFile(this,
                            "cn.com.solvitro.ssp.shengzhou.fileprovider", file);
                    // Lets the camera app open the content URI when it writes the photo.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PICTURE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WyblActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(WyblActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The adapter shares the piclist object, and createImgView(false) draws the grid in normal
     * mode with its "take picture" cell.
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        zxAdapter = new ZxAdapter(this);
        piclist = new ArrayList<String>();
        videolist = new ArrayList<String>();
        zxAdapter.setmImageIds(piclist);
        zxAdapter.createImgView(false);
        gridView.setAdapter(zxAdapter);
        gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 0x10078 marks the "take picture" cell
                if (itemView.getId() != ZxAdapter.defaultImgID) {
                    if (isallchoose) {
                        setAllChoose(false);
                        isallchoose = false;
                    } else {
                        setAllChoose(true);
                        isallchoose = true;
                    }
                    return true;
                } else {
                    return false;
                }

            }
        });
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The take-picture cell opens the camera after the permission check; code 100
                // brings the user back through onRequestPermissionsResult.
                if (itemView.getId() == ZxAdapter.defaultImgID) {
                    if (!SspApplication.getInstance().checkPermission(WyblActivity.this, 100,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        Toast.makeText(WyblActivity.this, "请先开启摄像头与存储权限", Toast.LENGTH_LONG).show();
                        return;
                    }
                    openCamera();
                } else {
                    // In delete mode, tapping a photo removes its path at that grid position and
                    // deletes the file. Removing the last photo leaves delete mode before the
                    // redraw. Outside delete mode, tapping a photo does nothing.
                    if (isallchoose) {
                        if (piclist.size() == 1) {
                            isallchoose = false;
                        }
                        String path = piclist.get(position);
                        piclist.remove(position);
                        deletefile(path);
                        setAllChoose(isallchoose);
                    }
                }
            }
        });
    }

    /**
     * Points the adapter at piclist again, rebuilds its cell views for the given mode, and
     * refreshes the grid.
     */
    private void setAllChoose(boolean allchoose) {
        zxAdapter.setmImageIds(piclist);
        zxAdapter.createImgView(allchoose);
        zxAdapter.notifyDataSetChanged();
    }

    /**
     * Directories are left alone, a missing file is a no-op, and the result of delete is ignored.
     */
    private void deletefile(String path) {
        File file = new File(path);
        if (file.isDirectory())  //判断是否是文件夹
        {
            return;
        }
        if (file.exists()) {  //判断文件是否存在
            file.delete();    //删除文件
        }
    }

    /**
     * A result other than RESULT_OK leaves the lists and badges unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Scales the photo to fit 640x480, turns it upright using the degree read
                        // from the file, lets printDate draw on it, and then overwrites the
                        // camera's file with an 80-quality JPEG.
                        Bitmap b = tupianchuli.scalePicture2(picfile, 640, 480);
                        int degree = tupianchuli.readPictureDegree(picfile);
                        b = tupianchuli.rotateBitmapByDegree(b, degree);
                        tupianchuli.printDate(b);
                        File f = new File(picfile);
                        try (BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(f))) {
                            b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                        }
                        if (b != null)
                            b.recycle();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The returned bitmap is not used here. For files over 20 KiB this starts the
                    // background task that fills the cache.
                    getThumbnail(picfile);
                    piclist.add(picfile);
                    setAllChoose(false);
                }
                break;
            case LUYIN:
                // The returned list replaces voicelist, and the badge shows its size; an empty or
                // null list hides the badge.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    voicelist = (ArrayList<MediafileBean>) bundle.getSerializable("voicelist");
                    if (voicelist != null && voicelist.size() > 0) {
                        voiceicon.setVisibility(View.VISIBLE);
                        voiceicon.setText(voicelist.size() + "");
                    } else {
                        voiceicon.setVisibility(View.GONE);
                    }
                }

                break;
            case LUXIANG:
                // Same handling for videos, with the "videolist" key and the video badge.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    videolist = bundle.getStringArrayList("videolist");
                    if (videolist != null && videolist.size() > 0) {
                        videoicon.setVisibility(View.VISIBLE);
                        videoicon.setText(videolist.size() + "");
                    } else {
                        videoicon.setVisibility(View.GONE);
                    }
                }

                break;

        }

    }


    /**
     * Decodes the full image, cuts a centred 150x150 thumbnail, frees the full bitmap and caches
     * the thumbnail under its full path. The view is found by the file name after the last "/", so
     * "/x/pic/123.jpg" is looked up by the tag "123.jpg".
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private String tag = "";

        @Override
        protected Bitmap doInBackground(String... params) {
            tag = params[0].substring(params[0].lastIndexOf("/") + 1);
            Bitmap bitmap = BitmapFactory.decodeFile(params[0]);
            Bitmap opbitmap = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
            // Only the full-size decode is recycled; extractThumbnail returned a separate bitmap,
            // which is kept.
            bitmap.recycle();
            if (opbitmap != null) {
                addBitmapToMemoryCache(params[0], opbitmap);
            }
            return opbitmap;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The lookup is by tag because the grid may have recycled or rebuilt its cells while
            // the task ran; if no view has that tag, the bitmap stays only in the cache.
            ImageView ivview = (ImageView) gridView.findViewWithTag(tag);
            if (ivview != null && bitmap != null) {
                ivview.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Files larger than 20480 bytes are decoded on the background task, which returns null here.
     * Smaller files are decoded on the calling thread and returned without being cached. A null
     * path returns null.
     */
    private Bitmap getThumbnail(String path) {
        Bitmap b = null;
        if (path == null)
            return null;
        long fimage = new File(path).length();
        if (fimage > 20 * 1024) {
            BitmapWorkerTask task = new BitmapWorkerTask();
            task.execute(path);
        } else {
            b = BitmapFactory.decodeFile(path);
        }
        return b;
    }


    /**
     * Only the first bitmap stored for a key is kept; later puts for the same path are ignored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null when the path has no entry or its entry has been evicted.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }


}
