/*
 * Feeds an AutoCompleteTextView with stored plate strings from the database table it is given.
 * Each suggestion row gets a delete button, and a final row clears the whole table after a
 * confirmation dialog. Filtering copies mAllData, keeps the entries that start with the
 * upper-cased typed text, hands the result to the application and to mList, then appends an empty
 * string that getView draws as the delete-all row. Deletes go through DbAdapter and update
 * mAllData, which is the same list object the caller passed in, so plates the caller appends later
 * also become suggestions.
 */
package cn.com.solvitro.clwt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.solvitro.appcontext.SspApplication;
import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.kuozhan.SweetAlertDialog.SweetAlertDialog;
import cn.com.solvitro.ssp.shengzhou.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AutoAdapter extends BaseAdapter implements Filterable {
	/**
	 * Rows that getView draws; after each published filter this is a new list ending with the
	 * empty delete-all entry.
	 */
	private List<String> mList;
	private Context context;
	private ArrayFilter mFilter;
	private ArrayList<String> mUnfilteredData;
	// 全部车牌(WtajActivity的列表，查询后新增的车牌也在其中)，每次筛选都从它开始
	private List<String> mAllData;
	String table;
	DbAdapter dbAdapter;
	SspApplication application;
	private int i = 0;

	/**
	 * mList and mAllData begin as the same object, so a removal through either shows in both until
	 * the first filter result replaces mList; a newly opened DbAdapter is stored in place of the
	 * argument.
	 */
	public AutoAdapter(List<String> list, Context context, DbAdapter dbAdapter,
			String table, SspApplication application) {
		this.mList = list;
		this.mAllData = list;
		this.context = context;
		this.table = table;
		this.application = application;
		dbAdapter = new DbAdapter(context);
		dbAdapter.open();
		this.dbAdapter = dbAdapter;
	}

	/**
	 * Deletes the plate from the table and from the suggestions. Single quotes are doubled for
	 * the SQL literal.
	 */
	private void detele(String name) {
		dbAdapter = new DbAdapter(context);
		dbAdapter.open();
		String someSelect = "select * from "
				+ table + " where name = '" + name.toUpperCase().replace("'", "''")
				+ "' ";
		Cursor cursor1 = dbAdapter.getSomedata(someSelect);
		if (cursor1 != null && cursor1.getCount() > 0) {
			cursor1.close();
		}
		 dbAdapter.deleteDiary(table, "name", name);
		 mAllData.remove(name);
		// The click handler has already taken the row out of mList; when only one entry is left,
		// which after filtering is the empty delete-all row, the list is emptied so no lone button
		// stays, e.g. [A1, ""] becomes [""] and then [].
		if (mList.size() == 1) {
			mList.clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Removes every row of the named table and empties both lists; mAllData is the caller's list,
	 * so that is emptied too.
	 */
	private void deteleTable(String name) {
		dbAdapter.clearOneTable(name);
		mList.clear();
		mAllData.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated for every position without reusing convertView, so each row's
		// listeners are bound to its own position.
		View view = View.inflate(context, R.layout.apprecommend_list, null);
		// 查找控件
		TextView carNo = (TextView) view.findViewById(R.id.carNo);
		Button detele = (Button) view.findViewById(R.id.detele);
		Button deteleAll = (Button) view.findViewById(R.id.deteleall);
		// With several rows, every row but the last shows the plate and delete button, and the
		// last shows only delete-all; for [A1, B2, ""] positions 0 and 1 are plates and 2 is the
		// delete-all button.
		if (mList.size() > 1) {
			if (position < (mList.size() - 1)) {
				deteleAll.setVisibility(View.GONE);
			} else {
				carNo.setVisibility(View.GONE);
				detele.setVisibility(View.GONE);
				detele.setVisibility(View.INVISIBLE);
			}
		}
		// A single row keeps both buttons visible; only the delete button loses its background.
		if (mList.size() == 1) {
			detele.setBackground(null);
		}
		carNo.setText(mList.get(position));
		detele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The plate is read before its row is removed from mList, then passed on so detele
				// also drops it from the table and from mAllData.
				String name = mList.get(position);
				mList.remove(position);
				detele(name);
			}
		});
		deteleAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new SweetAlertDialog(context,
						SweetAlertDialog.WARNING_TYPE)
						.setTitleText(" 是否确实要删除所有记录？ ").setContentText(null)
						.setCancelText(" 取  消 ").setConfirmText(" 确  定 ")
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
								deteleTable(table);
							}
						}).show();
			}
		});
		return view;
	}

	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused for every request.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	public class ArrayFilter extends Filter {
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mList = (List<String>) results.values; // has the filtered values
			application.setListCarNo(mList);
			// 在列表末尾添加一个空字符串，该项显示为删除全部记录的按钮
			mList.add("");
			// count was taken before the empty entry was added, so a search with no match
			// invalidates the list even though mList still holds the delete-all row.
			if (results.count > 0) {
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			} else {
				notifyDataSetInvalidated(); // invalidates the data
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Runs on the Filter's worker thread; each pass starts from a fresh copy of mAllData,
			// so plates added or deleted since the last pass are reflected.
			FilterResults results = new FilterResults(); // Holds the results of
															// a filtering
															// operation in
															// values
			
			//全部车牌复制给筛选数据
			mUnfilteredData = new ArrayList<String>(mAllData);
			// 没有筛选的值，为空
			if (prefix == null || prefix.length() == 0) {
				ArrayList<String> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} 
			
			// 有筛选的值
			else {
				// Only the typed text is upper-cased and stored entries are compared as they are,
				// so "zj" becomes "ZJ" and matches "ZJA123" but not a stored "zja123".
				String prefixString = prefix.toString().toUpperCase();
				ArrayList<String> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();

				ArrayList<String> newValues = new ArrayList<String>(count);
				
				for (int i = 0; i < count; i++) {
					String pc = unfilteredValues.get(i);
					// Null entries are skipped rather than matched.
					if (pc != null) {
						// 按需设置查找条件
						if (pc.startsWith(prefixString)) {
							newValues.add(pc);
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			
			return results;
		}
	}
	
}
