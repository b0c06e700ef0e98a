/*
 * Lets the user pick one of five background themes and saves the choice in the "them"
 * SharedPreferences. On creation, it reads "them_style" and builds five Them_item rows, each with
 * a drawable, a title and an isshow flag. Only the row matching the saved style is flagged.
 * MenuListAdapter draws each row with a focus button whose background shows the flag. Tapping a
 * row's button calls showornotFocus, which re-flags the rows, refreshes the list, and writes the
 * new style id, the row index and a change marker to preferences.
 */
package cn.com.solvitro.gengduo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solvitro.base.BaseActivity;
import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;

public class ThemListActivity extends BaseActivity {

	/**
	 * Holds the style resource id read from preferences, and selects which row starts flagged.
	 */
	public int THEMEID;
	private LayoutInflater inflater;
	private MenuListAdapter menuListAdapter;// 适配器
	private ListView listView;// listview
	private LinearLayout llBack;// 返回
	private ImageButton imbMenu;// 确定按钮
	private TextView txtTitle;// 标题

	private ProgressBar progressBar;
	/**
	 * Backgrounds in list order, positions 0 to 4. showornotFocus maps those same positions to
	 * style ids, so the two orders must stay aligned.
	 */
	private int[] bgsourceid = new int[] { R.drawable.mainbg,
			R.drawable.mainbg2, R.drawable.mainbg4, R.drawable.mainbg7,
			R.drawable.mainbg8 };

	/**
	 * Filled once in initUI. The adapter reads rows from it by position.
	 */
	private ArrayList<Them_item> items = new ArrayList<Them_item>();
	public SharedPreferences sPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menulist_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		sPreferences = getSharedPreferences("them", MODE_PRIVATE);
		// When the key has never been written, the default style is used, so row 0 starts flagged.
		THEMEID = sPreferences.getInt("them_style",
				R.style.titlebarstyle);
		initUI();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		txtTitle = (TextView) this.findViewById(R.id.set_titleTextView);
		llBack = (LinearLayout) this.findViewById(R.id.lefttitlebar);
		imbMenu = (ImageButton) this.findViewById(R.id.set_title_saveButton);
		txtTitle.setText("更换主题");
		llBack.setOnClickListener(btnBackClickListener);
		imbMenu.setVisibility(View.GONE);
		progressBar = (ProgressBar) this
				.findViewById(R.id.refresh_title_progressbar);
		listView = (ListView) this.findViewById(R.id.main_listView);
		// 设置适配器
		menuListAdapter = new MenuListAdapter(this);
		// Rows are added after setAdapter. The ListView asks getCount only when it lays out, which
		// happens after onCreate returns, so all rows appear.
		listView.setAdapter(menuListAdapter);
		inflater = LayoutInflater.from(this);

		// Each block builds the same five rows and differs only in which row is flagged. The
		// mapping is titlebarstyle to row 0, titlebarstyle1 to row 1, titlebarstyle3 to row 2,
		// titlebarstyle6 to row 3 and titlebarstyle7 to row 4. If the saved id matches no block,
		// items stays empty and the list shows no rows.
		if (THEMEID == R.style.titlebarstyle) {
			Them_item item1 = new Them_item();
			item1.setIsshow(true);
			item1.setResourceid(bgsourceid[0]);
			item1.setTitle("蓝色仙境");
			items.add(item1);

			Them_item item2 = new Them_item();
			item2.setIsshow(false);
			item2.setResourceid(bgsourceid[1]);
			item2.setTitle("绿荫青青");
			items.add(item2);

			Them_item item3 = new Them_item();
			item3.setIsshow(false);
			item3.setResourceid(bgsourceid[2]);
			item3.setTitle("粉系花瓣");
			items.add(item3);

			Them_item item4 = new Them_item();
			item4.setIsshow(false);
			item4.setResourceid(bgsourceid[3]);
			item4.setTitle("天然碧海");
			items.add(item4);

			Them_item item5 = new Them_item();
			item5.setIsshow(false);
			item5.setResourceid(bgsourceid[4]);
			item5.setTitle("鲜花蓝天");
			items.add(item5);

		}
		if (THEMEID == R.style.titlebarstyle1) {
			Them_item item1 = new Them_item();
			item1.setIsshow(false);
			item1.setResourceid(bgsourceid[0]);
			item1.setTitle("蓝色仙境");
			items.add(item1);

			Them_item item2 = new Them_item();
			item2.setIsshow(true);
			item2.setResourceid(bgsourceid[1]);
			item2.setTitle("绿荫青青");
			items.add(item2);

			Them_item item3 = new Them_item();
			item3.setIsshow(false);
			item3.setResourceid(bgsourceid[2]);
			item3.setTitle("粉系花瓣");
			items.add(item3);

			Them_item item4 = new Them_item();
			item4.setIsshow(false);
			item4.setResourceid(bgsourceid[3]);
			item4.setTitle("天然碧海");
			items.add(item4);

			Them_item item5 = new Them_item();
			item5.setIsshow(false);
			item5.setResourceid(bgsourceid[4]);
			item5.setTitle("鲜花蓝天");
			items.add(item5);

		}
		// For titlebarstyle2, all five flags are false, so no row starts highlighted.
		if (THEMEID == R.style.titlebarstyle2) {
			Them_item item1 = new Them_item();
			item1.setIsshow(false);
			item1.setResourceid(bgsourceid[0]);
			item1.setTitle("蓝色仙境");
			items.add(item1);

			Them_item item2 = new Them_item();
			item2.setIsshow(false);
			item2.setResourceid(bgsourceid[1]);
			item2.setTitle("绿荫青青");
			items.add(item2);

			Them_item item3 = new Them_item();
			item3.setIsshow(false);
			item3.setResourceid(bgsourceid[2]);
			item3.setTitle("粉系花瓣");
			items.add(item3);

			Them_item item4 = new Them_item();
			item4.setIsshow(false);
			item4.setResourceid(bgsourceid[3]);
			item4.setTitle("天然碧海");
			items.add(item4);

			Them_item item5 = new Them_item();
			item5.setIsshow(false);
			item5.setResourceid(bgsourceid[4]);
			item5.setTitle("鲜花蓝天");
			items.add(item5);

		}
		if (THEMEID == R.style.titlebarstyle3) {
			Them_item item1 = new Them_item();
			item1.setIsshow(false);
			item1.setResourceid(bgsourceid[0]);
			item1.setTitle("蓝色仙境");
			items.add(item1);

			Them_item item2 = new Them_item();
			item2.setIsshow(false);
			item2.setResourceid(bgsourceid[1]);
			item2.setTitle("绿荫青青");
			items.add(item2);

			Them_item item3 = new Them_item();
			item3.setIsshow(true);
			item3.setResourceid(bgsourceid[2]);
			item3.setTitle("粉系花瓣");
			items.add(item3);

			Them_item item4 = new Them_item();
			item4.setIsshow(false);
			item4.setResourceid(bgsourceid[3]);
			item4.setTitle("天然碧海");
			items.add(item4);

			Them_item item5 = new Them_item();
			item5.setIsshow(false);
			item5.setResourceid(bgsourceid[4]);
			item5.setTitle("鲜花蓝天");
			items.add(item5);

		}
		if (THEMEID == R.style.titlebarstyle6) {
			Them_item item1 = new Them_item();
			item1.setIsshow(false);
			item1.setResourceid(bgsourceid[0]);
			item1.setTitle("蓝色仙境");
			items.add(item1);

			Them_item item2 = new Them_item();
			item2.setIsshow(false);
			item2.setResourceid(bgsourceid[1]);
			item2.setTitle("绿荫青青");
			items.add(item2);

			Them_item item3 = new Them_item();
			item3.setIsshow(false);
			item3.setResourceid(bgsourceid[2]);
			item3.setTitle("粉系花瓣");
			items.add(item3);

			Them_item item4 = new Them_item();
			item4.setIsshow(true);
			item4.setResourceid(bgsourceid[3]);
			item4.setTitle("天然碧海");
			items.add(item4);

			Them_item item5 = new Them_item();
			item5.setIsshow(false);
			item5.setResourceid(bgsourceid[4]);
			item5.setTitle("鲜花蓝天");
			items.add(item5);

		}

		if (THEMEID == R.style.titlebarstyle7) {
			Them_item item1 = new Them_item();
			item1.setIsshow(false);
			item1.setResourceid(bgsourceid[0]);
			item1.setTitle("蓝色仙境");
			items.add(item1);

			Them_item item2 = new Them_item();
			item2.setIsshow(false);
			item2.setResourceid(bgsourceid[1]);
			item2.setTitle("绿荫青青");
			items.add(item2);

			Them_item item3 = new Them_item();
			item3.setIsshow(false);
			item3.setResourceid(bgsourceid[2]);
			item3.setTitle("粉系花瓣");
			items.add(item3);

			Them_item item4 = new Them_item();
			item4.setIsshow(false);
			item4.setResourceid(bgsourceid[3]);
			item4.setTitle("天然碧海");
			items.add(item4);

			Them_item item5 = new Them_item();
			item5.setIsshow(true);
			item5.setResourceid(bgsourceid[4]);
			item5.setTitle("鲜花蓝天");
			items.add(item5);

		}

	}

	private View.OnClickListener btnBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ThemListActivity.this.finish();
			// Called right after finish so the closing screen slides out to the right instead of
			// using the default animation.
			ThemListActivity.this.overridePendingTransition(
					R.anim.in_from_left, R.anim.out_to_right);
		}
	};

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView imgMenu;
		TextView them_title;
		Button btnFocus;
	}

	/**
	 * Keeps the activity reference so a button tap can call back into showornotFocus.
	 */
	private class MenuListAdapter extends BaseAdapter {

		private ThemListActivity menuListActivity;

		public MenuListAdapter(ThemListActivity menuListActivity) {

			this.menuListActivity = menuListActivity;
		}

		/**
		 * Rows take their data straight from items by position in getView, not through getItem or
		 * getItemId.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A null convertView means there is no recycled row, so one is inflated and its holder
			// stored in the tag. Otherwise the holder is read back from the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.them_itembg,
						null);
				holder.imgMenu = (ImageView) convertView
						.findViewById(R.id.img_menu);
				holder.btnFocus = (Button) convertView
						.findViewById(R.id.btn_focus);
				holder.them_title = (TextView) convertView
						.findViewById(R.id.them_title);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			Them_item menuitem = items.get(index);
			holder.imgMenu.setImageResource(menuitem.getResourceid());
			holder.them_title.setText(menuitem.getTitle());

			// The addfocus background marks the flagged row, and cacelfocus is used for every
			// other row.
			if (menuitem.isIsshow()) {
				holder.btnFocus.setBackgroundResource(R.drawable.addfocus);
			} else {
				holder.btnFocus.setBackgroundResource(R.drawable.cacelfocus);
			}

			// The listener is set again on every bind because a recycled view may have belonged to
			// another position. The final index captures this row's position.
			holder.btnFocus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuListActivity.showornotFocus(index);

				}
			});

			return convertView;
		}
	}

	/**
	 * Flags only the tapped row, refreshes the list, then saves the style for that position. For
	 * example, index 2 stores titlebarstyle3 under "them_style". An index outside 0 to 4 stores no
	 * style but still sets "them_style_change" and "them_number". Each commit is a separate
	 * synchronous write.
	 */
	public void showornotFocus(int index) {
		sPreferences.edit().putBoolean("them_style_change", true).commit();
		for (int i = 0; i < items.size(); i++) {
			if (i == index) {
				items.get(i).setIsshow(true);
			} else {
				items.get(i).setIsshow(false);
			}
		}
		menuListAdapter.notifyDataSetChanged();

		if (index == 0) {
			sPreferences.edit()
					.putInt("them_style", R.style.titlebarstyle)
					.commit();
		} else if (index == 1) {
			sPreferences
					.edit()
					.putInt("them_style",
							R.style.titlebarstyle1)
					.commit();
		} else if (index == 2) {
			sPreferences
					.edit()
					.putInt("them_style",
							R.style.titlebarstyle3)
					.commit();
		} else if (index == 3) {
			sPreferences
					.edit()
					.putInt("them_style",
							R.style.titlebarstyle6)
					.commit();
		}else if(index==4) {
			sPreferences.edit()
					.putInt("them_style", R.style.titlebarstyle7)
					.commit();
		}
		// Saves the list position itself, next to the style id stored above.
		sPreferences.edit().putInt("them_number", index).commit();

		Toast.makeText(ThemListActivity.this, "已更换新主题", Toast.LENGTH_LONG).show();
	}

	/**
	 * A plain data row: the drawable id, the display title, and whether the row is the selected
	 * theme.
	 */
	static class Them_item {
		private int resourceid;
		private String title;
		private boolean isshow;

		public int getResourceid() {
			return resourceid;
		}

		public void setResourceid(int resourceid) {
			this.resourceid = resourceid;
		}

		public boolean isIsshow() {
			return isshow;
		}

		public void setIsshow(boolean isshow) {
			this.isshow = isshow;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}




}
