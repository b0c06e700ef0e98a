/*
 * Shows one reported case as a vertical chat-style feed inside a scroll view. The feed holds the
 * case description, the before photos, any voice clips and videos, a submission notice, one reply
 * box per review step, and then the after photos. onCreate reads the case bean from the Intent,
 * and initData copies it into a WyblBean. drawUI and the add*View helpers then each build one
 * bubble and append it to infoLayout, so the order of the calls is the order on screen. Voice
 * playback uses the fields mPlayer, upprogress, aDrawable and startanimImageView, which a click
 * listener, a DelayThread and mHandle share.
 */
package cn.com.solvitro.wybl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.wybl.bean.MediafileBean;
import cn.com.solvitro.wybl.bean.MsgBean;
import cn.com.solvitro.wybl.bean.WyblBean;
import cn.com.solvitro.wybl.custom.MyImageView;
import cn.com.solvitro.wybl.custom.MyLinearLayout;
import cn.com.solvitro.wybl.custom.MyTextView;
import cn.com.solvitro.wybl.tool.BitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Every bubble is built in code and appended to infoLayout; the layout file only supplies the
 * scroll view, the container and the title bar.
 */
public class LsjlInfoActivity extends BaseActivity {
    private TextView titletv;
    private LinearLayout backline;
    private LinearLayout infoLayout;
    private Intent itIntent;
    /**
     * Case record passed in as a Serializable under "DataBean" inside the "bundle" extra; initData
     * reads its fields.
     */
    private MsgBean.ResultBean bean;
    private WyblBean wyblBean;
    private ScrollView mainscrollView;
    /**
     * Raw ';'-separated photo lists from the bean, stored only when the bean's value is non-empty.
     */
    private String mediasBefore;
    private String mediasAfter;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Results of splitting the before and after lists on ';'; each element becomes one image
     * bubble.
     */
    private String[] picarray;
    private String[] dealpicarray;
    /**
     * True while a clip is playing and DelayThread should keep polling. The main thread writes it
     * (a click, the completion listener, the type 1 branch) and DelayThread reads it.
     */
    private boolean upprogress = false;
    /**
     * The single active player. It stays non-null from a tap until the type 0 message or the error
     * path releases it.
     */
    private MediaPlayer mPlayer;
    private String voicefle;
    /**
     * Animation and icon of the bubble that started the current clip, so the type 0 branch can
     * stop and reset them.
     */
    private AnimationDrawable aDrawable;
    private ImageView startanimImageView;
    /**
     * Review-step messages from the bean, each shown as its own reply box.
     */
    private List<String> process;

    /**
     * Used only to post the scroll to the bottom after the views are added.
     */
    Handler mScroHandler = new Handler();

    /**
     * Runs on the main thread and receives DelayThread's messages, told apart by the "type" int in
     * the data bundle.
     */
    private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {

            Bundle data = msg.getData();
            int type = data.getInt("type");
            switch (type) {
                case 1://update
                    // Every 100 ms while playing, compares position with duration; e.g. duration
                    // 5000 and position 4850 leave 150 ms, which is under 200.
                    int currentPosition = mPlayer.getCurrentPosition();
                    int alllen = mPlayer.getDuration();
                    int lefttime = alllen - currentPosition;
                    // Clearing the flag ends DelayThread's loop, which then sends the single type
                    // 0 message.
                    if (lefttime < 200) {
                        upprogress = false;
                    }
                    break;
                // End of playback: stops the bubble animation, puts back the static voice icon,
                // and stops and releases the player so the next tap can pass the guard.
                case 0:
                    aDrawable.stop();
                    startanimImageView.setImageResource(R.drawable.bottle_receiver_voice_node_playing003);
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and its layout set
        // afterwards, or the titlebar layout is not used.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.lsjlinfo);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        mainscrollView = (ScrollView) findViewById(R.id.mainscroll);
        titletv = (TextView) findViewById(R.id.set_titleTextView);
        titletv.setText("案卷信息");
        backline = (LinearLayout) findViewById(R.id.lefttitlebar);
        backline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LsjlInfoActivity.this.finish();
            }
        });
        itIntent = this.getIntent();
        // Assumes the caller put a Bundle under "bundle"; without it, getSerializable is called on
        // null and onCreate fails.
        Bundle bundle = itIntent.getBundleExtra("bundle");
        bean = (MsgBean.ResultBean) bundle.getSerializable("DataBean");

        // infoLayout receives every bubble. The loader options that follow show defaultpic while
        // loading, for an empty URI and on failure, cache in memory and on disc, and round the
        // corners with radius 20.
        infoLayout = (LinearLayout) findViewById(R.id.infoline);
        // 图片加载配置
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.defaultpic).showImageForEmptyUri(R.drawable.defaultpic)
                .showImageOnFail(R.drawable.defaultpic).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        mImageLoader = ImageLoader.getInstance();

        initData();
    }

    /**
     * Builds the feed in a fixed order: description and media, submission notice, one box per
     * process entry, after photos, then a scroll to the bottom.
     */
    private void initData() {
        wyblBean = new WyblBean();

        // The formatted creation time is used both in the WyblBean and inside the notice text
        // below.
        String posttime = Gongju.longtoString(bean.getCreatetime());

        wyblBean.setCreatedate(posttime);
        // A null description becomes "" so drawUI's emptiness check skips the text bubble.
        wyblBean.setDesc(bean.getEventdesc() == null ? "" : bean.getEventdesc());
        // An empty or null urls value leaves picpath unset, so no before-photo bubbles are drawn.
        if (!TextUtils.isEmpty(bean.getUrls())) {
            mediasBefore = bean.getUrls();
            wyblBean.setPicpath(mediasBefore);
        }
        if (!TextUtils.isEmpty(bean.getAfterurls())) {
            mediasAfter = bean.getAfterurls();
            wyblBean.setDealpicpath(mediasAfter);
        }
        //配置交互
        drawUI(wyblBean);
        //加入上报通知
        String btinfo = "您在" + posttime + "，上报案卷成功，等待审核。同时，感谢您的积极参与";
        // The notice box is appended after drawUI's bubbles, so it follows the media.
        infoLayout.addView(addReplyLayout("", btinfo));

        //加入审核过程
        process = bean.getProcess();
        // Iterates the list directly, so a bean whose process list is null throws here; an empty
        // list adds no boxes.
        for (String sh : process) {
            infoLayout.addView(addReplyLayout("", sh));
        }


        // The literal text "null" is treated like an empty value, as in drawUI.
        if (wyblBean.getDealpicpath() != null && !wyblBean.getDealpicpath().equals("") &&
                !wyblBean.getDealpicpath().equals("null")) {
            dealpicarray = wyblBean.getDealpicpath().split(";");
            if (dealpicarray != null) {
                for (String dpp : dealpicarray) {
                    addDealImageView(dpp);
                }
            }
        }
        // Posted rather than run at once, so fullScroll runs after the new children have been
        // measured and the bottom is really reached.
        mScroHandler.post(new Runnable() {
            @Override
            public void run() {
                mainscrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Appends the description, then every photo, voice clip and video from the bean, each list
     * split on ';'. A trailing ';' adds no empty entry, because split drops trailing empty
     * strings.
     */
    @SuppressLint("NewApi")
    private void drawUI(WyblBean wyblBean) {
        if (wyblBean.getDesc() != null && !wyblBean.getDesc().equals("")) {
            addTextView(wyblBean.getDesc(), false);
        }
        if (wyblBean.getPicpath() != null && !wyblBean.getPicpath().equals("") &&
                !wyblBean.getPicpath().equals("null")) {
            picarray = wyblBean.getPicpath().split(";");
            if (picarray != null) {
                for (String imgpath : picarray)
                    addImageView(imgpath);
            }
        }

        if (wyblBean.getVoicepath() != null && !wyblBean.getVoicepath().equals("") &&
                !wyblBean.getVoicepath().equals("null")) {
            // The paths and the lengths are split in parallel and paired by index. A clip with no
            // matching length entry throws ArrayIndexOutOfBoundsException.
            String[] voicearray = wyblBean.getVoicepath().split(";");
            String[] milesec = wyblBean.getVoicelength().split(";");
            if (voicearray != null) {
                int i = 0;
                for (String voicepath : voicearray) {
                    addVoiceView(voicepath, milesec[i], false);
                    i++;
                }
            }
        }

        if (wyblBean.getVideopath() != null && !wyblBean.getVideopath().equals("") &&
                !wyblBean.getVideopath().equals("null")) {
            String[] videoarray = wyblBean.getVideopath().split(";");
            if (videoarray != null) {
                for (String videopath : videoarray) {
                    addVideoView(videopath, false);
                }
            }
        }
        // Schedules a redraw of the container once all bubbles are appended.
        infoLayout.postInvalidate();
    }

    /**
     * The description bubble, right-aligned with the send background; isshowcancel is not read.
     */
    @SuppressLint("NewApi")
    private void addTextView(String text, boolean isshowcancel) {

        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);

        TextView txtview = new TextView(this);
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        lParams.setMargins(0, margi, 0, margi);
        lParams.gravity = Gravity.RIGHT;
        txtview.setBackgroundResource(R.drawable.consult_send_bg_normal);
        txtview.setLayoutParams(lParams);
        txtview.setText(text);
        txtview.setTextSize(18);
        txtview.setGravity(Gravity.RIGHT | Gravity.CENTER);
        txtview.setTextColor(Color.BLACK);
        infoLayout.addView(txtview);
    }

    /**
     * One before-photo bubble: a centered, padded container holding a MyImageView loaded
     * asynchronously from imgpath.
     */
    @SuppressLint("NewApi")
    private void addImageView(final String imgpath) {
        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);

        LinearLayout chlayout = new LinearLayout(this);
        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(0, margi, 0, margi);
        chlayout.setLayoutParams(lParams);
        chlayout.setBackgroundResource(R.drawable.consult_send_bg_normal);
        chlayout.setGravity(Gravity.CENTER);
        chlayout.setPadding(margi, margi, margi, margi);
        MediafileBean mf = new MediafileBean();
        mf.setPath(imgpath);
        MyImageView imgView = new MyImageView(this);
        // The path is kept on the view's MediafileBean so the shared click logic can read it back
        // from the clicked view.
        imgView.setMbBean(mf);
        imgView.setClickable(true);
        mImageLoader.displayImage(imgpath, imgView, options);
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgpath = ((MyImageView) v).getMbBean().getPath();

                // Opens the preview only when imgpath names an existing local file; a remote URL
                // or a missing file makes the tap do nothing.
                File imgfile = new File(imgpath);
                if (imgfile.isFile() && imgfile.exists()) {
                    Intent intent = new Intent(LsjlInfoActivity.this, previewpic.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picpath", imgpath);

                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
        chlayout.addView(imgView);
        chlayout.setTop(margi);
        infoLayout.addView(chlayout);
    }

    /**
     * Same as addImageView except for the chat_img_to_bg_mask background, which sets after photos
     * apart from the before ones.
     */
    @SuppressLint("NewApi")
    private void addDealImageView(final String imgpath) {
        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);

        LinearLayout chlayout = new LinearLayout(this);
        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(0, margi, 0, margi);
        chlayout.setLayoutParams(lParams);
        chlayout.setBackgroundResource(R.drawable.chat_img_to_bg_mask);
        chlayout.setGravity(Gravity.CENTER);
        chlayout.setPadding(margi, margi, margi, margi);
        MediafileBean mf = new MediafileBean();
        mf.setPath(imgpath);
        MyImageView imgView = new MyImageView(this);
        imgView.setMbBean(mf);
        imgView.setClickable(true);
        mImageLoader.displayImage(imgpath, imgView, options);
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgpath = ((MyImageView) v).getMbBean().getPath();

                File imgfile = new File(imgpath);
                if (imgfile.isFile() && imgfile.exists()) {
                    Intent intent = new Intent(LsjlInfoActivity.this, previewpic.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picpath", imgpath);

                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
        chlayout.addView(imgView);
        chlayout.setTop(margi);
        infoLayout.addView(chlayout);
    }

    /**
     * One voice bubble with a hidden delete icon, an animation icon and a label showing whole
     * seconds. Tapping it plays voicepath through the shared player.
     */
    private void addVoiceView(String voicepath, String miselength, boolean isshowcancel) {

        MyLinearLayout chlayout = new MyLinearLayout(this);
        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lParams.setMargins(0, margi, 0, margi);
        lParams.gravity = Gravity.RIGHT;
        chlayout.setLayoutParams(lParams);
        chlayout.setOrientation(LinearLayout.HORIZONTAL);
        chlayout.setClickable(true);

        chlayout.setBackgroundResource(R.drawable.consult_send_bg_normal);
        LayoutParams delParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        delParams.setMargins(margi, 0, margi, 0);
        ImageView delimg = new ImageView(this);

        delimg.setImageResource(R.drawable.editgroup_item_delete);

        // The delete icon is created but GONE, so it takes no space; isshowcancel is not read.
        delimg.setVisibility(View.GONE);
        delimg.setLayoutParams(delParams);
        chlayout.setDelimgviewImageView(delimg);
        chlayout.addView(delimg);

        ImageView startanim = new ImageView(this);

        startanim.setImageResource(R.anim.voice_anim);
        startanim.setLayoutParams(delParams);
        chlayout.setAnimimgView(startanim);
        chlayout.addView(startanim);

        MyTextView txtview = new MyTextView(this);

        LayoutParams txtParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1);

        txtParams.setMargins(margi, 0, margi, 0);
        txtview.setLayoutParams(txtParams);
        // miselength is in milliseconds, and integer division drops the remainder: "4500" shows
        // 4″. A non-numeric value throws NumberFormatException here.
        long milesec = Long.parseLong(miselength);
        milesec = milesec / 1000;
        txtview.setText(milesec + "″");
        txtview.setTextColor(Color.BLACK);
        txtview.setGravity(Gravity.RIGHT | Gravity.CENTER);
        MediafileBean mf = new MediafileBean();
        mf.setFilelength(miselength);
        mf.setPath(voicepath);
        txtview.setMbBean(mf);
        chlayout.setMyTextView(txtview);
        chlayout.addView(txtview);
        chlayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // upprogress stays true from startProgressUpdate until playback nears its end
                    // or completes. Taps made while a clip plays, or before the type 0 branch has
                    // released its player, are ignored rather than starting a second player.
                    if (upprogress || mPlayer != null)
                        return;

                    // A new player per tap, created only after the guard above confirms no other
                    // player is held.
                    mPlayer = new MediaPlayer();
                    String avoicepath = ((MyLinearLayout) v).getMyTextView().getMbBean().getPath();
                    mPlayer.setDataSource(avoicepath);

                    // prepare() is synchronous and blocks the main thread until the file is ready;
                    // it throws IOException for an unreadable path.
                    mPlayer.prepare();
                    mPlayer.start();
                    // Sets upprogress and starts the 100 ms poller; the type 0 message it finally
                    // sends is what releases this player.
                    startProgressUpdate();
                    // The animation starts only if playback actually began. The bubble's view is
                    // stored so the handler can stop it later.
                    if (mPlayer.isPlaying()) {
                        ((MyLinearLayout) v).getAnimimgView().setImageResource(R.anim.voice_anim);
                        aDrawable = (AnimationDrawable) ((MyLinearLayout) v).getAnimimgView().getDrawable();
                        aDrawable.start();
                        startanimImageView = ((MyLinearLayout) v).getAnimimgView();
                    }

                    //监听音频播放完的代码    
                    mPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // Clearing the flag here covers clips that finish before the 200 ms
                            // check in the type 1 branch catches them.
                            upprogress = false;
                        }
                    });

                } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                    e.printStackTrace();
                    // Releases the half-built player and clears the field so a later tap passes
                    // the guard again.
                    mPlayer.release();
                    mPlayer = null;
                    Toast.makeText(LsjlInfoActivity.this, "录音播放出错", Toast.LENGTH_SHORT).show();
                }
            }
        });
        infoLayout.addView(chlayout);
    }

    /**
     * Draws the video's thumbnail with the play icon centered on top. A tap hands the path to an
     * external player.
     */
    @SuppressLint("NewApi")
    private void addVideoView(final String videopath, boolean isshowcancel) {
        Bitmap vbitmap = getVideoThumbnail(videopath, 360, 280,
                MediaStore.Images.Thumbnails.MINI_KIND);
        int bewidth = vbitmap.getWidth();
        int beheight = vbitmap.getHeight();
        // Copies the thumbnail into a new ARGB_8888 bitmap of the same size so the icon can be
        // drawn over it on a canvas.
        Bitmap resizeBmp = Bitmap.createBitmap(bewidth, beheight,
                Config.ARGB_8888);
        Canvas canvas = new Canvas(resizeBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(vbitmap, 0, 0, null);

        // The source is no longer needed once copied onto resizeBmp; it is recycled after the
        // copy, not before.
        if (vbitmap != null)
            vbitmap.recycle();
        vbitmap = null;

        Bitmap dbitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.video_play);
        int dbewidth = dbitmap.getWidth();
        int dbeheight = dbitmap.getHeight();

        // Centers the icon. For a 360x280 frame and a 60x60 icon it is drawn at (150, 110); an
        // icon larger than the frame gets negative offsets and is clipped.
        canvas.drawBitmap(dbitmap, (bewidth - dbewidth) / 2,
                (beheight - dbeheight) / 2, null);

        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);

        LinearLayout chlayout = new LinearLayout(this);
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(0, margi, 0, margi);
        lParams.gravity = Gravity.RIGHT;
        chlayout.setLayoutParams(lParams);
        chlayout.setBackgroundResource(R.drawable.consult_send_bg_normal);
        chlayout.setGravity(Gravity.CENTER);
        chlayout.setPadding(margi, margi, margi, margi);
        MyImageView videoimg = new MyImageView(this);
        videoimg.setClickable(true);
        MediafileBean mf = new MediafileBean();
        mf.setPath(videopath);
        videoimg.setMbBean(mf);
        videoimg.setImageBitmap(resizeBmp);
        chlayout.addView(videoimg);

        chlayout.setTop(margi);
        videoimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String videpath = ((MyImageView) v).getMbBean().getPath();
                openFile(videpath, "video/*");
            }
        });
        infoLayout.addView(chlayout);
    }

    private void openFile(String path, String type) {
        File file = new File(path);
        Intent intent = new Intent();

        // NEW_TASK places the viewer in its own task instead of this activity's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.fromFile(file);

        intent.setDataAndType(uri, type);

        startActivity(intent);
    }

    /**
     * Must run after mPlayer.start(). The thread only loops while upprogress is true, so setting
     * it first keeps the thread from ending at once.
     */
    public void startProgressUpdate() {
        upprogress = true;
        new DelayThread(100).start();
    }


    /**
     * A path the platform cannot decode gives a blank width x height frame, since
     * createVideoThumbnail returns null for it. A frame is cropped and scaled to width x height.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                     int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            // No frame (a missing, corrupt or unsupported file): a blank one of the asked size.
            return Bitmap.createBitmap(width, height, Config.ARGB_8888);
        }

        // Prints the size of the raw frame before it is cropped.
        System.out.println("w" + bitmap.getWidth());

        System.out.println("h" + bitmap.getHeight());

        // Center-crops and scales to width x height. OPTIONS_RECYCLE_INPUT lets the library
        // recycle the raw frame when it makes a new bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }

    /**
     * Builds a full-width box with an optional centered title over left-aligned content; the
     * caller appends it.
     */
    private LinearLayout addReplyLayout(String title, String btcontent) {

        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);
        LinearLayout chlayout = new LinearLayout(this);
        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lParams.setMargins(0, margi, 0, margi);
        chlayout.setLayoutParams(lParams);
        chlayout.setBackgroundResource(R.drawable.chat_img_to_bg_mask);
        chlayout.setOrientation(LinearLayout.VERTICAL);

        TextView titlev = new TextView(this);

        LayoutParams tlayParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        titlev.setLayoutParams(tlayParams);
        titlev.setText(title);
        titlev.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        titlev.setTextSize(16);
        titlev.setTextColor(Color.BLACK);
        // Every call in this class passes "", so the title row is always GONE and only the content
        // shows.
        if (title.equals(""))
            titlev.setVisibility(View.GONE);
        else
            titlev.setVisibility(View.VISIBLE);
        chlayout.addView(titlev);


        TextView contentv = new TextView(this);
        int padl = (int) getResources().getDimension(R.dimen.textview_paddingleft);
        LayoutParams lLays = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // padl is applied as a left margin and again as left padding, so the text sits 2 x padl
        // from the box edge.
        lLays.setMargins(padl, 0, 0, 0);
        contentv.setLayoutParams(lLays);
        contentv.setGravity(Gravity.CENTER | Gravity.LEFT);
        contentv.setTextColor(Color.BLACK);
        contentv.setText(btcontent);
        contentv.setTextSize(20);
        contentv.setPadding(padl, 0, 0, 0);
        chlayout.addView(contentv);

        return chlayout;
    }

    /**
     * Downloads one image to local storage in the background, then appends it as a check-image
     * bubble on the main thread.
     */
    class DownLoadPicTask extends AsyncTask<String, Void, String> {
        /**
         * Base address prefixed to the relative path passed in params[0].
         */
        String webpicpath = getString(R.string.down_url);

        @Override
        protected String doInBackground(String... params) {
            String imgpath = params[0];
            // The local file name is everything after the last '/'; "a/b/c.jpg" gives "c.jpg", and
            // a path without '/' is used whole.
            String mfname = imgpath.substring(imgpath.lastIndexOf("/") + 1,
                    imgpath.length());
            String sdpath = SspApplication.getInstance().File_Down + "/"
                    + mfname;

            // Decodes the remote image with the bounds 320 and 240 passed to BitmapUtils, which
            // limits the bitmap kept in memory.
            Bitmap savebitmap = BitmapUtils.decodeSampledBitmapFromWeb(webpicpath + imgpath, 320, 240);
            File imgFile = new File(sdpath);

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(imgFile));

                // Re-encodes as JPEG at quality 80, whatever the source format was, under the
                // original file name.
                savebitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();

                bos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The local path is returned even when saving failed; addCheckImageView then shows the
            // card_photofail image for an unreadable file.
            return sdpath;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            addCheckImageView(result);
        }
    }

    /**
     * Like addImageView, but decodes a local file synchronously instead of using the image loader,
     * with a placeholder when decoding fails.
     */
    @SuppressLint("NewApi")
    private void addCheckImageView(String imgpath) {
        int margi = (int) getResources().getDimension(R.dimen.itemline_ge);

        LinearLayout chlayout = new LinearLayout(this);
        LayoutParams lParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lParams.setMargins(0, margi, 0, margi);
        chlayout.setLayoutParams(lParams);
        chlayout.setBackgroundResource(R.drawable.chat_img_to_bg_mask);
        chlayout.setGravity(Gravity.CENTER);
        chlayout.setPadding(margi, margi, margi, margi);
        MediafileBean mf = new MediafileBean();
        mf.setPath(imgpath);
        MyImageView imgView = new MyImageView(this);
        imgView.setMbBean(mf);
        imgView.setClickable(true);
        // decodeFile returns null for a missing or undecodable file, which selects the fallback
        // image below.
        Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
        if (bitmap == null)
            imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.card_photofail));

        else
            imgView.setImageBitmap(bitmap);
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgpath = ((MyImageView) v).getMbBean().getPath();

                File imgfile = new File(imgpath);
                if (imgfile.isFile() && imgfile.exists()) {
                    Intent intent = new Intent(LsjlInfoActivity.this, previewpic.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picpath", imgpath);

                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
        chlayout.addView(imgView);
        chlayout.setTop(margi);
        infoLayout.addView(chlayout);

    }

    /**
     * Converts the file at amrpath to an MP3 at mp3path using FLameUtils with the settings 1,
     * 16000 and 96.
     */
    private void chang2mp3(String amrpath, String mp3path) {
        FLameUtils lameUtils=new FLameUtils(1, 16000, 96);
        lameUtils.raw2mp3(amrpath,mp3path);
    }

    /**
     * Converts a recording to MP3 in the background, deletes the source, and then adds a voice
     * bubble for the result.
     */
    class RecordWorkerTask extends AsyncTask<String, Void, Boolean> {
        private String tag = "";
        private String miseconde;

        @Override
        protected Boolean doInBackground(String... params) {
            // params[0] is the recording path and params[1] its length in milliseconds, which is
            // passed on to addVoiceView.
            miseconde = params[1];
            File amr = new File(params[0]);
            if (amr.exists()) {
                String filename = amr.getName();

                // Swaps the last four characters of the name for ".mp3", e.g. "r1.amr" becomes
                // "r1.mp3". The result is kept in voicefle for onPostExecute.
                voicefle = amr.getParent() + "/" + filename.substring(0, filename.length() - 4) + ".mp3";
                chang2mp3(amr.getAbsolutePath(), amr.getParent() + "/" + filename.substring(0, filename.length() - 4) + ".mp3");
                // The source is deleted after the conversion returns, whether or not it produced
                // output.
                amr.delete();
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // false means the source file did not exist, and a short error toast is shown instead
            // of a bubble.
            if (result) {
                addVoiceView(voicefle, miseconde, true);
            } else
                Toast.makeText(LsjlInfoActivity.this, "图片转换出错", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Background poller for voice playback: while upprogress holds it sends a type 1 message every
     * interval, then sends exactly one type 0 message.
     */
    public class DelayThread extends Thread {
        int milliseconds;

        public DelayThread(int i) {
            milliseconds = i;
        }

        public void run() {
            // Reads the flag that the main thread clears; the loop ends on the first check after
            // it turns false.
            while (upprogress) {
                try {
                    // An interrupt only cuts this sleep short; the loop goes on while the flag
                    // stays true.
                    sleep(milliseconds);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                android.os.Message msg = mHandle.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);

                msg.setData(bundle);
                mHandle.sendMessage(msg);
            }
            // Sent once after the loop ends, to hand cleanup of the player and the animation to
            // the main thread.
            android.os.Message msg = mHandle.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);

            msg.setData(bundle);
            mHandle.sendMessage(msg);
        }
    }
}
