/*
 * Keeps a list of video file paths shown in a grid, records new videos through the system camera,
 * and returns the list under "videolist" when the user leaves. Each captured video is copied into
 * SdcardInfo.File_Video under a new .mp4 name and added to the shared list that the adapter
 * displays. A long press toggles delete mode across the grid; in that mode a tap deletes the item
 * and its file, otherwise a tap opens it in an external player. Back first leaves delete mode and
 * only then returns the result.
 */
package cn.com.solvitro.wybl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.tools.SdcardInfo;
import cn.com.solvitro.wybl.adapter.VideoAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VideoActivity extends BaseActivity {
	private LinearLayout backLinearLayout;
	private TextView titletv;
	private String videofile;
	private ArrayList<String> mvideolist = new ArrayList<String>();
	private Intent itIntent;
	private Button videobtn;
	/**
	 * The request code matched in onActivityResult.
	 */
	private static final int TAKE_VIDEO_FROM_CAMERA = 2;
	private GridView gridView;
	private VideoAdapter videoAdapter;
	/**
	 * Delete mode; setAllChoose mirrors it into the adapter.
	 */
	private boolean isallchoose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.video);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		titletv = (TextView) findViewById(R.id.set_titleTextView);
		titletv.setText("拍摄视频");
		backLinearLayout = (LinearLayout) findViewById(R.id.lefttitlebar);
		backLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnList();
			}
		});
		itIntent = getIntent();

		// A bundle extra named "bundle" must be present; a missing "video" list leaves the empty
		// default.
		Bundle bundle = itIntent.getBundleExtra("bundle");
		ArrayList<String> vidoelist = bundle.getStringArrayList("video");
		initGridView(vidoelist);
		videobtn = (Button) findViewById(R.id.record_video);
		videobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 0 asks the camera app for low quality.
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, TAKE_VIDEO_FROM_CAMERA);
			}
		});
	}

	private void initGridView(ArrayList<String> mmlist) {
		gridView = (GridView) findViewById(R.id.gridview);
		// When a list is passed, mvideolist becomes it. The adapter shares mvideolist, so adds and
		// removes appear after notifyDataSetChanged.
		if (mmlist != null) {
			mvideolist = mmlist;
		}
		videoAdapter = new VideoAdapter(this, mvideolist);
		gridView.setAdapter(videoAdapter);
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on a view whose id is 65656 is not consumed; any other item toggles
				// delete mode.
				int viewid = view.getId();
				if (viewid != 65656) {
					if (isallchoose) {
						setAllChoose(false);
						isallchoose = false;
					} else {
						setAllChoose(true);
						isallchoose = true;
					}
					return true;
				}
				return false;
			}
		});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String videofile;
				if (isallchoose) {
					// Deleting the only remaining item also ends delete mode, so the grid returns
					// to normal once it is empty.
					if (mvideolist.size() == 1) {
						isallchoose = false;
					}
					videofile = mvideolist.get(position);
					mvideolist.remove(position);
					File file = new File(videofile);
					if (file.isFile() && file.exists()) {
						file.delete();
					}
					// Refreshes the adapter so the removed item disappears.
					setAllChoose(isallchoose);
				} else {
					int viewid = view.getId();
					// A tap on a view whose id is 65656 starts a capture, as the record button
					// does.
					if (viewid == 65656) {
						Intent intent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(intent, TAKE_VIDEO_FROM_CAMERA);
						return;
					}
					// A file is opened only when the list has entries.
					if (mvideolist.size() > 0) {
						videofile = mvideolist.get(position);
						File file = new File(videofile);
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.fromFile(file);
						intent.setDataAndType(uri, "video/*");
						startActivity(intent);
					}
				}
			}
		});

	}

	private void setAllChoose(boolean allchoose) {
		videoAdapter.setIschoose(allchoose);
		videoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful captures are handled; a cancelled capture changes nothing.
		if (requestCode == TAKE_VIDEO_FROM_CAMERA
				&& resultCode == RESULT_OK) {
			FileInputStream fi = null;
			FileOutputStream fo = null;
			try {
				// Reads the captured video through the content resolver from the Uri the camera
				// returned.
				fi = getContentResolver().openAssetFileDescriptor(
						data.getData(), "r").createInputStream();
				File file = new File(SdcardInfo.File_Video);
				if (!file.exists()) {
					file.mkdirs();
				}
				videofile = SdcardInfo.File_Video + File.separator
						+ Gongju.file_name() + ".mp4";
				File videofle = new File(videofile);
				fo = new FileOutputStream(videofle);
				byte[] buf = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns zero or less.
				while ((length = fi.read(buf)) > 0) {
					fo.write(buf, 0, length);
				}
				fi.close();
				fo.close();
				// The path is added only after the whole copy succeeds, and setAllChoose(false)
				// refreshes the grid.
				mvideolist.add(videofile);
				setAllChoose(false);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes what the error path left open; closing fi also closes its file descriptor.
				try {
					if (fi != null) {
						fi.close();
					}
					if (fo != null) {
						fo.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// In delete mode the first back press only leaves delete mode; a second one returns the
		// list.
		if (isallchoose) {
			setAllChoose(false);
			isallchoose = false;
		} else {
			returnList();
		}
	}

	private void returnList() {
		// Returns RESULT_OK with mvideolist under "videolist" on the original intent, then
		// finishes.
		Bundle bundle = new Bundle();
		bundle.putSerializable("videolist", mvideolist);
		itIntent.putExtra("bundle", bundle);
		setResult(RESULT_OK, itIntent);
		finish();
	}
}
