/*
 * Shows a list of voice clips, records new ones with a RecordButton, converts each finished
 * recording to MP3 on an AsyncTask, and adds a row for the result. Each row plays its clip on tap,
 * and a long press toggles a delete mode in which a tap removes the file and the row. Playback
 * sets upprogress and starts a DelayThread that posts type 1 messages every 100 ms while
 * upprogress holds, then one type 0 message that stops the animation and releases the MediaPlayer.
 * Every row's bean is kept in voicelist, which is handed back as the activity result when the user
 * leaves.
 */
package cn.com.solvitro.wybl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.wybl.bean.MediafileBean;
import cn.com.solvitro.wybl.custom.MyLinearLayout;
import cn.com.solvitro.wybl.custom.MyTextView;
import cn.com.solvitro.wybl.custom.RecordButton;

import com.pocketdigi.utils.FLameUtils;

import java.io.File;
import java.util.ArrayList;

public class LuyinActivity extends BaseActivity {
	private Intent itIntent;
	private TextView titletv;
	private LinearLayout backLinearLayout;
	private RecordButton mRecordButton = null;
	/**
	 * One bean per row built by addLuyinLayout, including rows from the incoming bundle; a delete
	 * removes the row's bean and returnList sends the whole list back.
	 */
	private ArrayList<MediafileBean> voicelist;
	private SweetAlertDialog pDialog;
	/**
	 * Set in doInBackground to the MP3 path and read in onPostExecute to build the new row.
	 */
	private String voicefle;
	private LinearLayout voiceline;
	/**
	 * aDrawable and startanimImageView belong to the row tapped last; the type 0 message stops
	 * this animation and resets this image.
	 */
	private AnimationDrawable aDrawable;
	private ImageView startanimImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.voice);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		titletv = (TextView) findViewById(R.id.set_titleTextView);
		titletv.setText("按住录音");
		itIntent = getIntent();
		// The dialog cannot be cancelled; it shows while a conversion runs and is dismissed in
		// onPostExecute.
		pDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText("正在录音处理中...");
		pDialog.setCancelable(false);
		backLinearLayout = (LinearLayout) findViewById(R.id.lefttitlebar);
		backLinearLayout.setOnClickListener(new BackListenner());
		voicelist=new ArrayList<MediafileBean>();
		voiceline = (LinearLayout) findViewById(R.id.voiceline);
		mRecordButton = (RecordButton) findViewById(R.id.recordvoice);
		mRecordButton
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
					@Override
					public void onFinishedRecord(File file, long milisecond) {
						// Only an existing file starts a conversion; otherwise nothing happens and
						// no message is shown.
						if (file.exists()) {
							pDialog.show();
							// Parameter order matters: doInBackground reads the path at index 0
							// and the duration in milliseconds, as a string, at index 1.
							new RecordWorkerTask().execute(
									file.getAbsolutePath(),
									String.valueOf(milisecond));
						}
					}
				});

		// The caller must supply a bundle extra named "bundle"; a missing "voice" list is accepted
		// because addLinearLayout skips null.
		Bundle bundle = itIntent.getBundleExtra("bundle");
		ArrayList<MediafileBean> voices = (ArrayList<MediafileBean>) bundle
				.getSerializable("voice");
		addLinearLayout(voices);
	}
	/**
	 * Converts the recording off the UI thread, then on the UI thread either appends a row or
	 * shows an error toast.
	 */
	class RecordWorkerTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... param) {
			try {
				// Kept so onPostExecute can pass the duration to addLuyinLayout.
				miseconde=param[1];
				File file = new File(param[0]);
				if (file.exists()) {
					String mfilename = file.getName();
					// The last four characters of the name are replaced, so "rec1.raw" in a folder
					// becomes "rec1.mp3" in the same folder; a name shorter than four characters
					// throws, is caught, and the task returns false.
					voicefle = file.getParent() + "/"
							+ mfilename.substring(0, mfilename.length() - 4)
							+ ".mp3";
					chang2mp3(
							file.getAbsolutePath(),
							file.getParent()
									+ "/"
									+ mfilename.substring(0,
											mfilename.length() - 4) + ".mp3");
					// The source is deleted only after chang2mp3 returns; if it throws, the catch
					// returns false and the source stays.
					file.delete();
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		String miseconde;
		String tag = "";

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result) {
				// The row is appended at the end of voiceline, and addLuyinLayout also appends its
				// bean to voicelist.
				voiceline.addView(addLuyinLayout(voicefle,miseconde));
			} else {
				Toast.makeText(LuyinActivity.this, "文件转换出错",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stays true while a clip plays. A tap on another row is ignored until it turns false and the
	 * type 0 message has released the player.
	 */
	private boolean upprogress = false;
	private MediaPlayer mPlayer;
	/**
	 * Built during construction on the UI thread, so its messages run there and may touch views
	 * and mPlayer; type 1 checks how near the end playback is and type 0 tears playback down.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {

			int what = msg.getData().getInt("type");
			switch (what) {
			case 0:
				aDrawable.stop();
				startanimImageView.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					// Clearing mPlayer is what lets the next tap start a clip.
					mPlayer = null;
				}
				;
				break;
			case 1:
				int position = mPlayer.getCurrentPosition();// 得到播放进度
				int duration = mPlayer.getDuration();
				// With a duration of 5000 ms and a position of 4850 ms the gap is 150, below 200,
				// so the flag clears and the polling thread ends.
				if (duration - position < 200) {
					upprogress = false;
				}
				;
				break;
			}
		}
	};

	public void startProgressUpdate() {
		// The flag is set before the thread starts so its loop runs at least once.
		upprogress = true;
		DelayThread progressThread = new DelayThread(100);
		progressThread.start();
	}

	// 通过一个线程定时检查播放进度.
	public class DelayThread extends Thread {
		int milliseconds;

		public DelayThread(int i) {
			milliseconds = i;
		}

		@Override
		public void run() {
			// Polls every milliseconds until the completion listener or the type 1 check clears
			// upprogress.
			while (upprogress) {
				try {
					sleep(milliseconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				;
				Message msg = mHandle.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				msg.setData(bundle);
				mHandle.sendMessage(msg);
			}
			;
			// Exactly one type 0 message follows the loop, after upprogress has gone false.
			Message msg = mHandle.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			msg.setData(bundle);
			mHandle.sendMessage(msg);
		}
	}

	/**
	 * Builds a row with a hidden delete icon, a voice image and a right-aligned duration text that
	 * takes the remaining width, and registers its bean in voicelist; the caller must add the
	 * returned row to voiceline.
	 */
	private MyLinearLayout addLuyinLayout(String mvfile,String seconde) {
		int width = (int) getResources().getDimension(
				R.dimen.rvoice_item_width);
		int height = (int) getResources()
				.getDimension(R.dimen.rvoice_item_heigh);
		int padding = (int) getResources().getDimension(
				R.dimen.rvoice_item_padding);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		lp.setMargins(padding, padding, padding, padding);
		int voicehspace = (int) getResources().getDimension(
				R.dimen.itemline_ge);
		MyLinearLayout oneline = new MyLinearLayout(this);
		oneline.setLayoutParams(lp);
		oneline.setBackgroundResource(R.drawable.chat_img_to_bg_mask);
		oneline.setClickable(true);
		oneline.setLongClickable(true);
		oneline.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams liplayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		liplayoutParams.setMargins(voicehspace, 0, voicehspace, 0);
		ImageView bDelImageView = new ImageView(this);
		bDelImageView.setImageResource(R.drawable.editgroup_item_delete);
		bDelImageView.setVisibility(View.GONE);
		bDelImageView.setLayoutParams(liplayoutParams);
		oneline.setDelimgviewImageView(bDelImageView);
		;
		oneline.addView(bDelImageView);

		ImageView bimageView = new ImageView(this);
		bimageView.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
		bimageView.setLayoutParams(liplayoutParams);
		oneline.setAnimimgView(bimageView);
		oneline.addView(bimageView);

		MyTextView loctextView = new MyTextView(this);
		LinearLayout.LayoutParams mlpLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		mlpLayoutParams.setMargins(voicehspace, 0, voicehspace, 0);
		loctextView.setLayoutParams(mlpLayoutParams);
		// seconde is in milliseconds and integer division truncates, so "4500" shows "4″"; a
		// non-numeric value throws NumberFormatException.
		loctextView.setText(Long.parseLong(seconde)/1000 + "″");
		loctextView.setTextColor(Color.BLACK);
		loctextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		MediafileBean filebean=new MediafileBean();
		filebean.setFilelength(seconde);
		filebean.setPath(mvfile);
		voicelist.add(filebean);
		// The click handler reads the path from this bean, and a delete removes this same instance
		// from voicelist.
		loctextView.setMbBean(filebean);
		oneline.setMyTextView(loctextView);
		oneline.addView(loctextView);
		oneline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLinearLayout milinearLayout = (MyLinearLayout) v;
				String mvocicefile = milinearLayout.getMyTextView().getMbBean()
						.getPath();
				// In delete mode a tap removes the file if it is a regular file, then the row,
				// then its bean.
				if (milinearLayout.getIsdel()) {
					File file = new File(mvocicefile);
					if (file.isFile() && file.exists()) {
						file.delete();
					}
					voiceline.removeView(v);
					voiceline.postInvalidate();
					voicelist.remove(milinearLayout.getMyTextView().getMbBean());
				} else {
					try {
						// Only one clip plays at a time: a tap is ignored while the flag is set or
						// a player still exists.
						if (upprogress || mPlayer != null) {
							return;
						}
						mPlayer = new MediaPlayer();
						mPlayer.setDataSource(mvocicefile);
						mPlayer.prepare();
						mPlayer.start();
						startProgressUpdate();
						// The animation starts only if playback is already running right after
						// start.
						if (mPlayer.isPlaying()) {
							((MyLinearLayout) v).getAnimimgView().setImageResource(R.anim.voice_anim);
							aDrawable= (AnimationDrawable) ((MyLinearLayout) v).getAnimimgView().getDrawable();
							aDrawable.start();
							startanimImageView = ((MyLinearLayout) v).getAnimimgView();
						}
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Clearing the flag ends the polling loop, which then posts the
								// type 0 teardown.
								upprogress = false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// A failure while preparing or starting releases the player and clears it
						// so later taps can retry.
						mPlayer.release();
						mPlayer = null;
						Toast.makeText(LuyinActivity.this, "录音播放出错",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		oneline.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MyLinearLayout milinearLayout = (MyLinearLayout) v;
				// Each long press flips delete mode and the visibility of the delete icon
				// together.
				if (!milinearLayout.getIsdel()) {
					milinearLayout.getDelimgviewImageView().setVisibility(
							View.VISIBLE);
					milinearLayout.setIsdel(true);
				} else {
					milinearLayout.getDelimgviewImageView().setVisibility(
							View.GONE);
					milinearLayout.setIsdel(false);
				}
				v.postInvalidate();
				// Returning true consumes the press, so no click follows it.
				return true;
			}
		});
		return oneline;
	}

	

	private void chang2mp3(String rawfile, String mp3file) {
		// Uses the fixed settings 1, 16000 and 96 for every conversion.
		new FLameUtils(1, 16000, 96).raw2mp3(rawfile, mp3file);
	}
	/**
	 * A null list or null entries are skipped, so no row is built for them.
	 */
	private void addLinearLayout(ArrayList<MediafileBean> arrayList) {
		if (arrayList != null) {
			for (MediafileBean voice : arrayList) {
				if (voice != null) {
					voiceline.addView(addLuyinLayout(voice.getPath(),voice.getFilelength()));
				}
			}
		}
	}
	class BackListenner implements OnClickListener {
		@Override
		public void onClick(View v) {
			returnList();
		}
	}

	@Override
	public void onBackPressed() {
		returnList();
	}

	@SuppressWarnings("unchecked")
	private void returnList() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("voicelist", voicelist);
		itIntent.putExtra("bundle", bundle);
		setResult(RESULT_OK, itIntent);
		finish();
	}
}
