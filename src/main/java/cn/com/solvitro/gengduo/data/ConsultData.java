/*
 * Saves, deletes, updates and reads consult records in the "t_consult" table through a DbAdapter
 * built from the given Context. Each public method opens the adapter, makes one call and closes it
 * again, so the methods share no open connection. Ssp_consult fields go in as strings and come
 * back out as strings: createtime is written as decimal text and parsed with Long.parseLong, and
 * issend is written as "true" or "false" and parsed with Boolean.parseBoolean. The read loops
 * never move the cursor before the first read, so they depend on getSomedata returning a cursor
 * already on its first row.
 */
package cn.com.solvitro.gengduo.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import cn.com.solvitro.db.DbAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsultData {
    private DbAdapter mDbAdapter;
    public ConsultData(Context context) {
        mDbAdapter = new DbAdapter(context);
    }
	@SuppressLint("SimpleDateFormat")
	public boolean saveData(Ssp_consult bean) {
        mDbAdapter.open();
        // Columns and values are matched by position, so both arrays must keep the same order;
        // createRow signals failure with -1, and any other result counts as success.
        boolean result = ( mDbAdapter.createRow("t_consult",
        		new String[] { "id", "desc", "calltel", "type", "msgsourceid","medianame", "mediapath", "pathtype", "createtime","issend" },
    					new String[] { bean.getId(), bean.getDesc(),bean.getCalltel(), bean.getType(),
        				bean.getMsgsourceid(),bean.getMedianame(),bean.getMediapath(), bean.getPathtype(),
        				bean.getCreatetime() + "",bean.isIssend() + "" }) != -1);
        mDbAdapter.close();
        return result;
    }
	
	/**
	 * Deletes every row whose createtime text equals date, so date must be the decimal string
	 * saveData wrote, e.g. "1500" for createtime 1500; true only if at least one row went.
	 */
	public boolean delData(String date) {
		 this.mDbAdapter.open();
	        if (mDbAdapter == null){
	            return false;
	        }
	        boolean delsate = mDbAdapter.deleteDiary("t_consult", "createtime", date) > 0;
	        this.mDbAdapter.close();
	        return delsate;
    }
	
	@SuppressLint("SimpleDateFormat")
	public boolean updateData(Ssp_consult bean) {
		mDbAdapter.open();
		// Rewrites every saved column except id in the row whose id matches bean.getId(); id is
		// the key and is not changed, and the result is true when at least one row was updated.
		boolean result = mDbAdapter.updateDiary("t_consult", new String[] { "desc", "calltel", "type", "msgsourceid","medianame", "mediapath", "pathtype", "createtime","issend" },
				new String[] { bean.getDesc(),bean.getCalltel(), bean.getType(),
        				bean.getMsgsourceid(),bean.getMedianame(),bean.getMediapath(), bean.getPathtype(),
        				bean.getCreatetime() + "",bean.isIssend() + ""},"id", bean.getId()) > 0;
		mDbAdapter.close();
		return result;
	}
	@SuppressLint("SimpleDateFormat")
	public Ssp_consult getConsultBean(String id) {
		mDbAdapter.open();
		// A bean is returned even when the cursor is null or empty, with null strings, createtime
		// 0 and issend false; with several rows each pass overwrites the fields, so the last row
		// wins.
		Ssp_consult bean = new Ssp_consult();
		Cursor cursor = mDbAdapter.getSomedata(id);
		if (cursor != null) {
			while (!cursor.isAfterLast()) {
				bean.setId(cursor.getString(cursor.getColumnIndex("id")));
				bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				bean.setCalltel(cursor.getString(cursor.getColumnIndex("calltel")));
				bean.setType(cursor.getString(cursor.getColumnIndex("type")));
				bean.setMsgsourceid(cursor.getString(cursor.getColumnIndex("msgsourceid")));
				bean.setMedianame(cursor.getString(cursor.getColumnIndex("medianame")));
				bean.setMediapath(cursor.getString(cursor.getColumnIndex("mediapath")));
				bean.setPathtype(cursor.getString(cursor.getColumnIndex("pathtype")));
				// A null or non-numeric createtime value makes parseLong throw
				// NumberFormatException.
				bean.setCreatetime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createtime"))));
				// parseBoolean gives true only for "true" in any case; null or any other text
				// gives false.
				bean.setIssend(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("issend"))));
				cursor.moveToNext();
			}
			cursor.close();
		}
		mDbAdapter.close();
		return bean;
	}
	
	public List<Ssp_consult> getConsultList(String from) {
		mDbAdapter.open();
		List<Ssp_consult> beanlist = new ArrayList<Ssp_consult>();
		Ssp_consult bean = null;
		Cursor cursor = mDbAdapter.getSomedata(from);
		if (cursor != null) {
			while (!cursor.isAfterLast()) {
				// A new bean per row is needed because the list keeps references; reusing one
				// would leave every entry holding the last row.
				bean = new Ssp_consult();
				bean.setId(cursor.getString(cursor.getColumnIndex("id")));
				bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				bean.setCalltel(cursor.getString(cursor.getColumnIndex("calltel")));
				bean.setType(cursor.getString(cursor.getColumnIndex("type")));
				bean.setMsgsourceid(cursor.getString(cursor.getColumnIndex("msgsourceid")));
				bean.setMedianame(cursor.getString(cursor.getColumnIndex("medianame")));
				bean.setMediapath(cursor.getString(cursor.getColumnIndex("mediapath")));
				bean.setPathtype(cursor.getString(cursor.getColumnIndex("pathtype")));
				bean.setCreatetime(Long.parseLong(cursor.getString(cursor.getColumnIndex("createtime"))));
				bean.setIssend(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("issend"))));
				beanlist.add(bean);
				cursor.moveToNext();
			}
			cursor.close();
		}
		// Rows come back in cursor order, and the list is empty when the cursor is null or has no
		// rows.
		mDbAdapter.close();
		return beanlist;
	}
	
}
