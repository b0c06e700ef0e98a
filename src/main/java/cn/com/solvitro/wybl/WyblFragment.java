/*
 * Builds the screen for filing an event report: the user takes photos, records voice or video in
 * separate screens, types a description and picks one of eleven categories, while a Baidu location
 * client and a reverse geocoder keep the current address in a field. The report button checks
 * these inputs and packs the media lists into ';'-joined strings on a WyblBean. A SendThread then
 * posts the event to the web service and uploads each kind of attachment against the returned
 * event id. The worker reports back only through thhandler messages keyed by a "state" int; the
 * handler, on the main thread, saves the bean locally with a send state, tells the host activity
 * to refresh its list and resets the form. The photo, voice and video lists, the chosen category
 * and the address are fields shared by the UI callbacks, the worker thread and the handler.
 */
package cn.com.solvitro.wybl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.attatchment.SendFile;
import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.tupianchuli;
import cn.com.solvitro.webservices.webservice;
import cn.com.solvitro.wybl.adapter.ZxAdapter;
import cn.com.solvitro.wybl.bean.MediafileBean;
import cn.com.solvitro.wybl.bean.WyblBean;
import cn.com.solvitro.wybl.custom.PopWindow;
import cn.com.solvitro.wybl.tool.xmlhelp;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hosting activity must implement OnRefrushListListener, because onAttach casts it and the
 * handler calls it after every saved report.
 */
@SuppressLint("NewApi")
public class WyblFragment extends Fragment implements
		OnGetGeoCoderResultListener {

	private TextView tView;
	/**
	 * True while the photo grid is in delete mode; a tap on a photo then removes it instead of
	 * doing nothing.
	 */
	private boolean isallchoose = false;
	private ListView popListView;
	private PopupWindow popupwindow;
	private DbAdapter dbAdapter;
	private String subtypename = "";
	private LatLng ptCenter;
	/**
	 * STATE_ERROR, STATE_FINISH and ATTATCH_ERROR travel in the message bundle under "state", next
	 * to the two location codes. All five values differ, so the handler's switch can tell them
	 * apart.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_FINISH = 1;
	private static final int ATTATCH_ERROR = -2;
	MyLocationData locData;
	
	private String[] arrayname = { "房屋土地", "公用设施", "其他设施", "园林绿化", "市容环境",
			"道路交通", "突发事件", "宣传广告", "街面秩序", "施工管理", "其他" };
	private String subtype = null;
	/**
	 * Index of the chosen category in arrayname, or -1 when none is chosen; the report button
	 * refuses to send while it is -1.
	 */
	private int clickindex = -1;
	private GridView gridView;
	private ProgressDialog pd;
	private EditText destText;
	private Button reportbtn;
	private LinearLayout lyline;
	private LinearLayout lxline;
	private TextView voiceicon;
	private TextView videoicon;
	private ArrayList<String> piclist;
	private ArrayList<String> videolist;
	private ArrayList<MediafileBean> voicelist;
	private WyblBean wBean;
	private String File_Cur;
	private String picfile;
	private LinearLayout eventline;

	private ZxAdapter zxAdapter;
	/**
	 * Request codes for startActivityForResult. Together with TAKE_PICTURE (1) they route
	 * onActivityResult: 2 for the recorder and 3 for the video screen.
	 */
	private final static int LUYIN = 2;
	private final static int LUXIANG = 3;
	SspApplication app;
	private LruCache<String, Bitmap> mMemoryCache;
	private BMapManager mBMapManager;
	
	OnRefrushListListener oRefrushListListener;
	public interface OnRefrushListListener {
		public void OnRefrushlist();
	}

	private LocationClient mLocClient;
	private int itemClickIndex = -1;

	/**
	 * Builds the views and opens the database adapter, then starts location and geocoding through
	 * getBaidu. The button checks run in order: a photo is needed, then a description or at least
	 * one recording, then a category. Only when all three pass does sendData run, on a fresh
	 * WyblBean.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wyblf, container, false);
		initLinearLayout(v);
		initGridView(v);
		voicelist = new ArrayList<MediafileBean>();
		tView = (TextView) v.findViewById(R.id.eventtypevalues);
		dbAdapter = new DbAdapter(getActivity());
		dbAdapter.open();
		getBaidu();
		destText = (EditText) v.findViewById(R.id.descet);
		reportbtn = (Button) v.findViewById(R.id.report);
		reportbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (piclist == null || piclist.size() == 0) {
					Toast.makeText(getActivity(), "先拍照再上报吧", Toast.LENGTH_SHORT).show();
				} else {
					Editable editable = destText.getEditableText();
					String destring = editable.toString();

					if ((destring == null || destring.length() == 0)
							&& (voicelist == null || voicelist.size() == 0)) {
						Toast.makeText(getActivity(), "录个音或者写个描述，便于查实问题",
								Toast.LENGTH_SHORT).show();
					} else if (subtype == null || clickindex == -1) {
						Toast.makeText(getActivity(), "请选择问题类型", Toast.LENGTH_SHORT).show();
					} else {
						wBean = new WyblBean();
						sendData();
					}
				}

			}
		});
		return v;
	}
	private MyLocationListenner myListener = new MyLocationListenner();

	private void getBaidu() {
		initMap();
		initClient();

	}

	/**
	 * Throws ClassCastException if the activity does not implement OnRefrushListListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		oRefrushListListener=(OnRefrushListListener) activity;
	}
	/**
	 * 提交数据到服务器端
	 */
	private void sendData() {
		// Joins each list into one string ending in ';', for example photos [a.jpg, b.jpg] become
		// "a.jpg;b.jpg;". flag stays true only when there are no photos, recordings or videos and
		// both the description and the category are empty. In that case nothing is sent. pd must
		// already exist from onActivityCreated before a send starts.
		String str = "";
		boolean flag = true;
		if (piclist != null) {
			for (String s : piclist) {
				str = str + s + ";";
				flag = false;
			}
		}
		wBean.setPicpath(str);
		
		str = "";
		String vlength = "";
		if (voicelist != null) {
			for (MediafileBean audio : voicelist) {
				str = str + audio.getPath() + ";";
				// vlength keeps the recording lengths in the same order as the voice paths, so
				// entry n of one string matches entry n of the other.
				vlength = vlength + audio.getFilelength() + ";";
				flag = false;
			}
		}
		
		wBean.setVoicepath(str);
		wBean.setVoicelength(vlength);
		str = "";
		if (videolist != null) {
			for (String s : videolist) {
				str = str + s + ";";
				flag = false;
			}
		}
		wBean.setVideopath(str);
		Editable editable = destText.getEditableText();
		String destring = editable.toString();

		if (destring == null || destring.length() <= 0) {
			flag = flag && true;
		} else {
			flag = flag && false;
		}
		if (subtype == null || subtype.equals("")) {
			flag = flag && true;
		} else {
			flag = flag && false;
		}
		wBean.setEventtype(subtype);
		if (flag) {
			Toast.makeText(getActivity(), "说点什么再上报吧", Toast.LENGTH_SHORT).show();
		} else {

			wBean.setDesc(destText.getEditableText().toString());
			// The coordinates come from SspApplication, not from locData in this fragment, so the
			// dialog below depends on what the application object holds.
			wBean.setCoordx(SspApplication.getInstance().getM_Longitude());
			wBean.setCoordy(SspApplication.getInstance().getM_Latitude());
			wBean.setId(Gongju.file_name());
			wBean.setCreatedate(System.currentTimeMillis() + "");
			if (wBean.getCoordx() == null || wBean.getCoordy().equals("")) {
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage("未获取到GPS位置信息，是否要上报？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								pd.show();
								new SendThread(wBean).start();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						}).show();
			} else {
				pd.show();
				new SendThread(wBean).start();
			}

		}
	}

	private void clearChacheData() {
		// Resets the form after a report is finished or saved. subtype becomes "" rather than null
		// and clickindex -1, so the next report asks for a category again.
		wBean = null;
		piclist.clear();
		// the recorder and video screens' results may carry no list
		if (voicelist != null)
			voicelist.clear();
		if (videolist != null)
			videolist.clear();
		destText.setText("");

		setAllChoose(false);
		voiceicon.setVisibility(View.GONE);
		videoicon.setVisibility(View.GONE);
		subtype = "";
		subtypename = "";
		clickindex = -1;
		tView.setText("");
	}

	/**
	 * Runs off the main thread and talks to the UI only through thhandler. It reads the fragment's
	 * subtypename and mAddInfo when it runs, so the address sent is whatever the geocoder last
	 * delivered, or "" if nothing has arrived yet.
	 */
	private class SendThread extends Thread implements Runnable {

		private WyblBean wbBean;

		public SendThread(WyblBean wbBean) {
			this.wbBean = wbBean;
		}

		public void run() {
			// 上报
			webservice wBase = new webservice(SspApplication.getInstance());
			String tel = "";
			if (SspApplication.getInstance().getLoginUser() != null) {
				tel = SspApplication.getInstance().getLoginUser().getCallTel();
			}
			// The category name, not its index, goes out as subtypeid. Null description or
			// coordinates become "" so that each parameter has a value.
			boolean istrue = wBase.callFromweb("BaseSendMsg", new String[] {
					"type", "content", "reportPhone", "coordinatex",
					"coordinatey", "subtypeid", "address" }, new String[] {
					"06",
					wbBean.getDesc() == null ? "" : wbBean.getDesc(),
					tel,
					wbBean.getCoordx() == null ? "" : wbBean.getCoordx(),
					wbBean.getCoordy() == null ? "" : wbBean.getCoordy(),
					subtypename == null ? "" : subtypename, mAddInfo });

			if (istrue) {

				String sreturn = wBase.getXmlString();
				xmlhelp xmlhelp = new xmlhelp();
				String resultcode = xmlhelp.resultcode(sreturn);
				// Only a result code of exactly "1" counts as accepted. A null or any other code,
				// like a failed call, ends in STATE_ERROR, which offers a resend.
				if (resultcode != null && resultcode.equals("1")) {

					String eventid = xmlhelp.getEventid();
					wbBean.setScore(xmlhelp.getScore());
					wbBean.setMsgsrcid(eventid);

					// The joined strings are split back into lists here, because the thread works
					// only from its own bean.
					ArrayList<String> piclist = getFilelist(wbBean
							.getPicpath());
					ArrayList<String> voicelist = getFilelist(wbBean
							.getVoicepath());
					ArrayList<String> videolist = getFilelist(wbBean
							.getVideopath());
					SendFile sendfile = new SendFile(
							SspApplication.getInstance());
					// Photos always go through isSendSuccess with type "0". Empty voice and video
					// lists skip their upload and count as success, so a photo-only report needs
					// one upload call.
					boolean isphoto = sendfile.isSendSuccess(piclist, eventid,
							"0");

					boolean isvoice = true;
					if (voicelist.size() == 0) {
						isvoice = true;
					} else {
						isvoice = sendfile.isSendSuccess(voicelist,
								eventid, "1");
					}

					boolean isvideo = true;
					if (videolist.size() == 0) {
						isvideo = true;
					} else {
						isvideo = sendfile.isSendSuccess(videolist,
								eventid, "2");
					}

					if (isphoto && isvoice && isvideo) {
						Message msg = thhandler.obtainMessage();
						Bundle bd = new Bundle();
						bd.putInt("state", STATE_FINISH);
						bd.putSerializable("wyblbean", wbBean);
						msg.setData(bd);
						thhandler.sendMessage(msg);
					} else {
						// If any attachment fails, the event already created on the server is
						// removed with DeleteFailEvent. The form keeps its data, so the user can
						// press report again.
						wBase.callFromweb("DeleteFailEvent",
								new String[] { "eventid" },
								new String[] { eventid });

						Message msg = thhandler.obtainMessage();
						Bundle bd = new Bundle();
						bd.putInt("state", ATTATCH_ERROR);
						msg.setData(bd);
						thhandler.sendMessage(msg);
					}

				} else {
					Message msg = thhandler.obtainMessage();
					Bundle bd = new Bundle();
					bd.putInt("state", STATE_ERROR);
					msg.setData(bd);
					thhandler.sendMessage(msg);

				}

			} else {
				Message msg = thhandler.obtainMessage();
				Bundle bd = new Bundle();
				bd.putInt("state", STATE_ERROR);
				msg.setData(bd);
				thhandler.sendMessage(msg);
			}

		}
	}
	@Override
	public void onDestroyView() {
		// Closes the adapter and stops the location client and the geocoder started in
		// onCreateView.
		dbAdapter.close();
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		mSearch.destroy();
		super.onDestroyView();
	}

	/**
	 * 获取文件列表
	 * 
	 * @param str
	 *            路径，以分号“；”分割
	 * @return 文件列表
	 */
	private ArrayList<String> getFilelist(String str) {
		// Returns an empty list for null, "" or the text "null". String.split drops trailing empty
		// pieces, so "a.jpg;b.jpg;" yields two entries, not three.
		ArrayList<String> files = new ArrayList<String>();
		if (str == null || str.equals("") || str.equals("null"))
			return files;

		String[] strings = str.split(";");
		if (strings != null) {
			for (String s : strings) {
				files.add(s);
			}
		}
		return files;
	}

	/**
	 * 打开录音界面
	 * 
	 */
	private void openAudio() {
		// Hands the current recordings to the recorder screen so they can be shown again. Its
		// result replaces voicelist in onActivityResult under LUYIN.
		Intent intent = new Intent(getActivity(), LuyinActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("voice", voicelist);
		intent.putExtra("bundle", bd);
		startActivityForResult(intent, LUYIN);
	}

	/**
	 * 打开录像界面
	 * 
	 */
	private void openVideo() {
		// Same pattern as openAudio for videos; the returned list replaces videolist under
		// LUXIANG.
		Intent intent = new Intent(getActivity(), VideoActivity.class);
		Bundle bd = new Bundle();
		bd.putStringArrayList("video", videolist);
		intent.putExtra("bundle", bd);
		startActivityForResult(intent, LUXIANG);
	}

	/**
	 * Each recorder or video tap first asks checkPermission with its own request code (101 or
	 * 102). If permission is not yet granted, onRequestPermissionsResult opens the screen once the
	 * user answers.
	 */
	private void initLinearLayout(View v) {
		lyline = (LinearLayout) v.findViewById(R.id.luyinline);
		lyline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!SspApplication.getInstance().checkPermission(WyblFragment.this, 101,
						new String[]{Manifest.permission.RECORD_AUDIO,
						Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
					Toast.makeText(getActivity(),
							"请先开启麦克风与存储权限", Toast.LENGTH_LONG)
							.show();
				} else {
					openAudio();
				}

			}

		});
		lxline = (LinearLayout) v.findViewById(R.id.lxline);
		lxline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (!SspApplication.getInstance().checkPermission(WyblFragment.this, 102,
						new String[]{Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
					Toast.makeText(getActivity(),
							"请先开启摄像头与存储权限", Toast.LENGTH_LONG)
							.show();
				} else {
					openVideo();
				}
			}

		});
		voiceicon = (TextView) v.findViewById(R.id.voiceiconimg);
		videoicon = (TextView) v.findViewById(R.id.videoiconimg);
		eventline = (LinearLayout) v.findViewById(R.id.eventline);
		eventline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The category row works as a toggle: a second tap closes the popup, and every
				// opening builds a new popup.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				} else {
					initmPopupWindowView(view);
					popupwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}

		});

	}

	/**
	 * Builds eleven one-entry maps from arrayname, in the same order, under the key "gongnengtv".
	 * SimpleAdapter binds that key to R.id.gongnengtv, so list position n shows arrayname[n].
	 */
	public void initmPopupWindowView(View view) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("gongnengtv", arrayname[0]);
		list.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("gongnengtv", arrayname[1]);
		list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("gongnengtv", arrayname[2]);
		list.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("gongnengtv", arrayname[3]);
		list.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("gongnengtv", arrayname[4]);
		list.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("gongnengtv", arrayname[5]);
		list.add(map5);
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("gongnengtv", arrayname[6]);
		list.add(map6);
		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("gongnengtv", arrayname[7]);
		list.add(map7);
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("gongnengtv", arrayname[8]);
		list.add(map8);
		HashMap<String, Object> map9 = new HashMap<String, Object>();
		map9.put("gongnengtv", arrayname[9]);
		list.add(map9);
		HashMap<String, Object> map10 = new HashMap<String, Object>();
		map10.put("gongnengtv", arrayname[10]);
		list.add(map10);

		PopWindow popWindow = new PopWindow(getActivity(), list);
		popupwindow = popWindow.getPopupwindow();
		popListView = popWindow.getmListView();

		SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), list,
				R.layout.popwindowitem, new String[] { "gongnengtv" },
				new int[] { R.id.gongnengtv });
		popListView.setAdapter(listAdapter);
		popListView.setOnItemClickListener(listviewItemclick);
	}

	private AdapterView.OnItemClickListener listviewItemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes arrayname directly, which holds because the popup list was built
			// from arrayname in order. subtype and subtypename both get the category name.
			clickindex = position;
			subtypename = arrayname[position];
			tView.setText(arrayname[position]);
			subtype = arrayname[position];
			if (popupwindow != null) {
				if (popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get memory size
		final int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Cache size is in kilobytes to match sizeOf. With a 64 MB heap, maxMemory/1024 gives
		// 65536, and one eighth gives a cache of 8192 KB.
		final int cacheSize = memoryClass / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			protected int sizeOf(String key, Bitmap bitmap) {
				// A 150x150 thumbnail at four bytes per pixel takes 90000 bytes, which counts as
				// 87 here after integer division.
				return bitmap.getByteCount() / 1024;
			}
		};

		// pd is created here, after the view exists. sendData, the handler and the resend dialog
		// all show or cancel this one dialog.
		pd = new ProgressDialog(getActivity(), 0);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据上报中...");
	}

	/**
	 * 打开摄像头
	 * 
	 */
	private void openCamera() {
		// The target path is kept in picfile because the camera returns no path. onActivityResult
		// rewrites and records that same file, so a second openCamera before the result arrives
		// would replace it.
		try {
			String str_pic = Gongju.file_name() + ".jpg";
			File_Cur = SspApplication.getInstance().File_Pic;
			picfile = File_Cur + File.separator + str_pic;
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri photoUri = Uri.fromFile(new File(File_Cur, str_pic));
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, TAKE_PICTURE);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "没有找到储存目录",
					Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Request code for the camera; it must not equal LUYIN (2) or LUXIANG (3).
	 */
	private static final int TAKE_PICTURE = 0x000001;
	private void initGridView(View v) {
		gridView = (GridView) v.findViewById(R.id.gridview);
		zxAdapter = new ZxAdapter(getActivity());
		// piclist is the same list object handed to ZxAdapter, and setAllChoose passes it again
		// after every change so the grid redraws from it.
		piclist = new ArrayList<String>();
		videolist = new ArrayList<String>();
		zxAdapter.setmImageIds(piclist);
		zxAdapter.createImgView(false);
		gridView.setAdapter(zxAdapter);
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 65656 为拍照按钮的id
				if (view.getId() != ZxAdapter.defaultImgID) {
					// A long press on any photo switches delete mode on or off. The camera tile
					// returns false and leaves the mode alone.
					if (isallchoose) {
						setAllChoose(false);
						isallchoose = false;
					} else {
						setAllChoose(true);
						isallchoose = true;
					}
				} else {
					return false;
				}

				return true;
			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The camera tile first needs permission under request code 100, then a storage
				// card that is present and not full, before openCamera runs.
				if (view.getId() == ZxAdapter.defaultImgID) {
					if (!SspApplication.getInstance().checkPermission(
							WyblFragment.this, 100, new String[]{Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
						Toast.makeText(getActivity(),
								"请先开启摄像头与存储权限", Toast.LENGTH_LONG)
								.show();
					} else {

						// 判断存储卡是否存在
						if (!SspApplication.getInstance().hadstoragecard) {
							Toast.makeText(getActivity(), "存储卡不存在，无法拍照",
									Toast.LENGTH_LONG).show();
							return;
						}
						// 存储卡已满
						if (SspApplication.getInstance().storageisfull) {
							Toast.makeText(getActivity(), "存储卡已满，无法拍照",
									Toast.LENGTH_LONG).show();
							return;
						}

						openCamera();
					}
				} else {
					// In delete mode the grid position is used directly as the index into piclist,
					// and the file is deleted from storage. When the last photo goes (size 1
					// before removal), delete mode ends, so the grid redraws without delete
					// markers.
					if (isallchoose) {
						if (piclist.size() == 1) {
							isallchoose = false;
						}
						String path = piclist.get(position);
						piclist.remove(position);
						deleteFile(path);
						setAllChoose(isallchoose);
					}

				}

			}

		});

	}

	/**
	 * Leaves directories and missing paths alone. The result of delete is not checked, so a file
	 * that cannot be removed stays on disk.
	 */
	private void deleteFile(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			return;
		}
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 刷新照片列表
	 * 
	 * @param isallsel
	 *            是否显示删除选择状态
	 */
	private void setAllChoose(boolean isallsel) {
		// Redraws the grid from piclist. The flag only chooses whether delete markers are drawn
		// and does not change isallchoose.
		zxAdapter.setmImageIds(piclist);
		zxAdapter.createImgView(isallsel);
		zxAdapter.notifyDataSetChanged();
	}

	/**
	 * Request codes 100, 101 and 102 match the camera, recorder and video taps. The returned
	 * permissions are checked again through checkPermission with code 1100 and false, and the
	 * screen the user first tapped opens only if that check passes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions == null) {
			return;
		}

		boolean ispermission = SspApplication.getInstance().checkPermission(this,
				1100, permissions, false);
		if (requestCode == 100) {
			if (ispermission) {
				openCamera();
			}
		} else if (requestCode == 101) {
			if (ispermission) {
				openAudio();
			}

		} else if (requestCode == 102) {
			if (ispermission) {
				openVideo();
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// The photo is rotated by the angle tupianchuli reads from the file and scaled
					// through scalePicture with 768 and 512. It is then written back over the same
					// file as JPEG at quality 100. If any step throws, the error is only printed,
					// and the path below is still added.
					int digree = 0;
					digree = tupianchuli.readPictureDegree(picfile);
					Bitmap bit = tupianchuli.scalePicture(picfile, 768, 512);
					bit = tupianchuli.rotateBitmapByDegree(bit, digree);
					File file = new File(picfile);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					bit.compress(CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					if (bit != null) {
						bit.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Files over 20 KB get their thumbnail cached on a background task; the returned
				// bitmap is not used here.
				getThumbnail(picfile);

				// The photo is counted only after a RESULT_OK; a cancelled camera leaves piclist
				// unchanged.
				piclist.add(picfile);
				setAllChoose(false);
			}
			break;
		case LUYIN:
			if (resultCode == Activity.RESULT_OK) {
				// The recorder's list replaces voicelist, which may become null or empty. The
				// counter badge shows the count, for example "2" for two recordings, and hides
				// when there are none.
				Bundle bd = data.getBundleExtra("bundle");
				voicelist = (ArrayList<MediafileBean>) bd.getSerializable("voicelist");

				if (voicelist != null && voicelist.size() > 0) {
					voiceicon.setVisibility(View.VISIBLE);
					voiceicon.setText(voicelist.size() + "");
				} else {
					voiceicon.setVisibility(View.GONE);
				}

			}
			break;
		case LUXIANG:
			if (resultCode == Activity.RESULT_OK) {
				// Same as LUYIN for videos. Once a list replaces videolist, it is what sendData
				// joins.
				Bundle bd = data.getBundleExtra("bundle");
				videolist = bd.getStringArrayList("videolist");

				if (videolist != null && videolist.size() > 0) {
					videoicon.setVisibility(View.VISIBLE);
					videoicon.setText(videolist.size() + "");
				} else {
					videoicon.setVisibility(View.GONE);
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 获取照片列表缩略图
	 * 
	 * @param path
	 *            图片路径
	 * @return 缩略图
	 */
	private Bitmap getThumbnail(String path) {
		// Files over 20480 bytes are thumbnailed on a BitmapWorkerTask, and this method returns
		// null right away. Smaller files are decoded in full on the calling thread and returned.
		if (path == null)
			return null;
		Bitmap bitmap = null;
		File file = new File(path);
		// 图片大于20K 生成缩略图
		if (file.length() > 20480) {
			new BitmapWorkerTask().execute(path);
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}

		return bitmap;
	}

	/**
	 * Leaves an existing entry in place, so the first thumbnail stored under a path wins.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null)
			mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * The cache key is the full path, but the grid lookup uses only the file name, the text after
	 * the last '/'. For example, "/x/y/a.jpg" is cached under that path and looked up by the tag
	 * "a.jpg".
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private String tag = "";

		@Override
		protected Bitmap doInBackground(String... params) {
			// 以文件名作为图片控件的tag
			tag = params[0].substring(params[0].lastIndexOf("/") + 1);
			Bitmap bitmap = BitmapFactory.decodeFile(params[0]);
			// The full-size decode is recycled right after the 150x150 thumbnail is made, so only
			// the thumbnail stays in memory.
			Bitmap temp = ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
			bitmap.recycle();

			if (temp != null) {
				addBitmapToMemoryCache(params[0], temp);
			}
			return temp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// If no grid view carries this file name as its tag, the thumbnail stays in the cache
			// and is not drawn.
			ImageView img = (ImageView) gridView.findViewWithTag(tag);
			if (img != null && result != null) {
				img.setImageBitmap(result);

			}
		}

	}

	/**
	 * Must run before the handler's TAKE_HANDLER_LOCATION case calls reverseGeoCode on mSearch.
	 * onDestroyView destroys it.
	 */
	private void initMap() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	GeoCoder mSearch = null;
	/**
	 * Only forward geocoding results arrive here; failures show a toast and nothing is stored.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// The address kept here is what SendThread sends as "address". A failed lookup keeps the
		// previous address.
		mAddInfo = result.getAddress();
		Log.i("mAddInfo", mAddInfo);
	}

	private void initClient() {

		// Asks for bd09ll coordinates, with GPS on, every 500 ms. Each fix goes to
		// MyLocationListenner, which posts TAKE_HANDLER_LOCATION to the handler.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(500);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}
	/**
	 * Counts consecutive empty fixes; any real fix resets it to 0.
	 */
	private int mRetryTimes = 0;
	private static final int TAKE_HANDLER_LOCATION = 0x000003;
	private static final int HANDLER_LOCATION_FAIL = 0x000004;
	private String mAddInfo = "";
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				// Trace from 0: empty fixes one to four raise the count to 4, each asking again.
				// The fifth sees 4 > 3 and shows the failure toast without asking again.
				if (mRetryTimes > 3) {
					Toast.makeText(getActivity(),
							"定位获取失败，请重新定位", Toast.LENGTH_SHORT)
							.show();
				} else {
					mRetryTimes++;
					mLocClient.requestLocation();
				}
			} else {

				mRetryTimes = 0;
				Double latitude = location.getLatitude();
				Double longitude = location.getLongitude();
				// When strlat is set, both latitude and longitude come from strlat and strlog, so
				// strlog has to parse as a number too. The device position is then ignored.
				String strlat = getString(R.string.strlat);
				String strlog = getString(R.string.strlog);

				// 配置了固定坐标时使用配置的坐标
				if (strlat != null && !strlat.equals("")) {
					latitude = Double.parseDouble(strlat);
					longitude = Double.parseDouble(strlog);
				}
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(location.getDerect()).latitude(latitude)
						.longitude(longitude).build();
				// ptCenter is the point the handler reverse-geocodes; it is replaced on every fix.
				ptCenter = new LatLng(locData.latitude, locData.longitude);
				// 将定位结果通过消息发送到handler
				Message msg = thhandler.obtainMessage();
				if (locData != null) {
					// 这个Bundle对象主要是保存一些信息如些一些状态码，一一对应
					Bundle bd = new Bundle();
					bd.putInt("state", TAKE_HANDLER_LOCATION);
					msg.setData(bd);
					thhandler.sendMessage(msg);
				} else {
					// 这个Bundle对象主要是保存一些信息如些一些状态码，一一对应
					Bundle bd = new Bundle();
					bd.putInt("state", HANDLER_LOCATION_FAIL);
					msg.setData(bd);
					thhandler.sendMessage(msg);
				}

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	/**
	 * Created on the main thread, so every case here runs on the UI thread even though SendThread
	 * and the location listener post to it.
	 */
	private final Handler thhandler = new Handler() {
		public void handleMessage(Message msg) {
			// A message without a "state" entry reads as 0, which matches no case and goes to
			// default.
			int state = msg.getData().getInt("state");
			// A location fix leaves the upload's spinner up.
			if (pd.isShowing() && state != TAKE_HANDLER_LOCATION) {
				pd.cancel();
			}
			switch (state) {
			// Saves the fragment's wBean, not the bean in the message, with send state "1".
			// clearChacheData must come after saveData and the refresh, because it sets wBean to
			// null.
			case STATE_FINISH:
				WyblData wyblData = new WyblData(
						dbAdapter);
				wBean.setSendstate("1");
				wyblData.saveData(wBean);
				oRefrushListListener.OnRefrushlist();
				clearChacheData();
				// A "workdate_today" value of "1" switches the plain success toast to the longer
				// notice; a missing value reads as "0".
				SharedPreferences sp = getActivity().getSharedPreferences("workdate", Context.MODE_PRIVATE);
				String isworktoday=sp.getString("workdate_today", "0");
				if(isworktoday.equals("1")){
					Toast.makeText(getActivity(), "上报成功,非工作日，本案卷将延后处理，如情况紧急，请拨打12319", Toast.LENGTH_LONG)
					.show();
				}else{
					Toast.makeText(getActivity(), "上报成功", Toast.LENGTH_LONG)
					.show();
				}
				break;
			// Only a toast: the form and wBean stay as they are, and the next press builds a new
			// bean.
			case ATTATCH_ERROR:
				Toast.makeText(getActivity(), "附件上传失败,请查看3G数据开关是否打开", Toast.LENGTH_SHORT)
						.show();
				break;
			case STATE_ERROR:
				// "Yes" resends the same wBean on a new SendThread. "No" keeps the report on the
				// device with send state "0" and resets the form.
				new AlertDialog.Builder(getActivity()).setTitle("上报失败")
						.setMessage("是否继续上报？")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								pd.show();
								new SendThread(wBean).start();
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (pd.isShowing()) {
									pd.cancel();
								}
								WyblData wyblData = new WyblData(
										dbAdapter);
								wBean.setSendstate("0");
								wyblData.saveData(wBean);
								oRefrushListListener.OnRefrushlist();
								clearChacheData();
							}
						}).show();
				break;

			case TAKE_HANDLER_LOCATION:
				// Each fix asks the geocoder for the address at ptCenter; the answer lands in
				// mAddInfo through onGetReverseGeoCodeResult, so with a 500 ms scan span the
				// address follows the latest fix.
				thhandler.sendEmptyMessageDelayed(TAKE_HANDLER_LOCATION, 1500);
				// 根据定位坐标反查地址
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				break;

			case HANDLER_LOCATION_FAIL:
				Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
				pd.cancel();
				break;

			default:
				break;
			}
		}
	};

}
