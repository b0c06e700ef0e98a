/*
 * Lists the subdivisions of one law category and opens a detail screen for the tapped one. The
 * category arrives as a serializable LawListBean under "lawlistbean" in the intent extras. Its
 * name becomes the title, and PolicyLawsAdapter and the item click listener both read the same
 * bean, so a list position is also an index into getLawsSubdivisions().
 */
package cn.com.solvitro.zcfg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.zcfg.bean.LawListBean;
import cn.com.solvitro.zcfg.bean.Ssp_LawsSubdivision;
import cn.com.solvitro.zcfg.detail.PolicyLawsDetailActivity;

public class PolicyLawsActivity extends BaseActivity {

	/**
	 * 声明上下文对象：当前activity对象
	 */
	private PolicyLawsActivity context = this;

	protected ListView listView;
	protected ProgressBar refreshProgressBar;
	protected ImageButton imbCancleFocus;
	private LinearLayout llBack;
	private TextView txtTitle;
	private PolicyLawsAdapter adapter;
	
	private Intent it;
	private LawListBean llbBean;
	/**
	 * 窗口初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标题
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.policylaws_view);  
    	// customtitle 为自定义布局文件名  
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		
		it = getIntent();
		// PolicyLawsBook.openLawsActivity stores the bean with putExtras, so it is read straight
		// from getExtras(); initUI depends on it being set first.
		llbBean = (LawListBean) it.getExtras().getSerializable("lawlistbean");
		initUI();
		beginLoadData();
	}

	/**
	 * 初始化用户界面UI
	 */
	private void initUI() {
		
		txtTitle = (TextView) findViewById(R.id.set_titleTextView);// 标题文本控件
		llBack = (LinearLayout) findViewById(R.id.lefttitlebar);// 左侧栏
		imbCancleFocus = (ImageButton) findViewById(R.id.set_title_saveButton);// 移除按钮
		
		// 进度条控件
		refreshProgressBar = (ProgressBar) findViewById(R.id.refresh_title_progressbar);
		// Nothing is loaded here, so the progress bar is hidden at once.
		refreshProgressBar.setVisibility(View.GONE);
		// 处理标题文本
		txtTitle.setText(llbBean.getLawsLarge().getName());
		imbCancleFocus.setVisibility(View.GONE);
		// 绑定左侧的返回按钮单击事件
		llBack.setOnClickListener(btnBackClickListener);

		// 列表及其样式
		listView = (ListView) findViewById(R.id.main_listView);
		// The adapter gets the same bean that the click listener indexes into.
		adapter = new PolicyLawsAdapter(context, llbBean);
		listView.setAdapter(adapter);
		// 主菜单项单击事件监听
		listView.setOnItemClickListener(listViewItemClickListener);
	}

	/**
	 * 加载数据（数据已随Intent传入，无需加载）
	 */
	private void beginLoadData() {
	}

	/**
	 * 绑定左侧的返回按钮单击事件
	 */
	private OnClickListener btnBackClickListener = new OnClickListener() {
		public void onClick(View p1) {
			// 关闭activity窗体
			finish();
		}
	};
	
	private OnItemClickListener listViewItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View listItemView,
				int position, long idInAdapter) {
			
			// The tapped row's position picks the subdivision, for example position 2 gives
			// getLawsSubdivisions().get(2).
			Ssp_LawsSubdivision lawsSubdivision = llbBean.getLawsSubdivisions().get(position);
			Intent intent = new Intent(PolicyLawsActivity.this,PolicyLawsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("subdivision", lawsSubdivision);
			// The subdivision goes inside a nested Bundle under "bundle", so the detail screen has
			// to read getBundleExtra("bundle").
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			
		}
	};
}
