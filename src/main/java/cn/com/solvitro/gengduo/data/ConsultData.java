package cn.com.solvitro.gengduo.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import cn.com.solvitro.db.DbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of table t_consult through DbAdapter. Every method opens the adapter and
 * closes it again before returning.
 */
public class ConsultData {
    private DbAdapter mDbAdapter;
    public ConsultData(Context context) {
        mDbAdapter = new DbAdapter(context);
    }
	@SuppressLint("SimpleDateFormat")
	public boolean saveData(Ssp_consult bean) {
        mDbAdapter.open();
        // All values are stored as text. createtime goes in as its decimal digits and issend as
        // "true" or "false", the forms the readers parse back. A createRow result of -1 means the
        // insert failed.
        boolean result = ( mDbAdapter.createRow("t_consult",
        		new String[] { "id", "desc", "calltel", "type", "msgsourceid","medianame", "mediapath", "pathtype", "createtime","issend" },
    					new String[] { bean.getId(), bean.getDesc(),bean.getCalltel(), bean.getType(),
        				bean.getMsgsourceid(),bean.getMedianame(),bean.getMediapath(), bean.getPathtype(),
        				bean.getCreatetime() + "",bean.isIssend() + "" }) != -1);
        mDbAdapter.close();
        return result;
    }
	
	/**
	 * Deletes the rows whose createtime column equals date. Returns true only when at least one
	 * row was removed.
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
		// Column names and values match by position, so both arrays must keep the same order. id
		// is the key here and is not rewritten.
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
		Ssp_consult bean = new Ssp_consult();
		// Every row is written into the same object, so when several rows come back, the last
		// row's values remain. A null cursor gives back an empty bean.
		Cursor constureCursor = mDbAdapter.getSomedata(id);
		if (constureCursor != null) {
			while (!constureCursor.isAfterLast()) {
				bean.setId(constureCursor.getString(constureCursor.getColumnIndex("id")));
				bean.setDesc(constureCursor.getString(constureCursor.getColumnIndex("desc")));
				bean.setCalltel(constureCursor.getString(constureCursor.getColumnIndex("calltel")));
				bean.setType(constureCursor.getString(constureCursor.getColumnIndex("type")));
				bean.setMsgsourceid(constureCursor.getString(constureCursor.getColumnIndex("msgsourceid")));
				bean.setMedianame(constureCursor.getString(constureCursor.getColumnIndex("medianame")));
				bean.setMediapath(constureCursor.getString(constureCursor.getColumnIndex("mediapath")));
				bean.setPathtype(constureCursor.getString(constureCursor.getColumnIndex("pathtype")));
				// Long.parseLong throws NumberFormatException on a null or non-numeric createtime.
				bean.setCreatetime(Long.parseLong(constureCursor.getString(constureCursor.getColumnIndex("createtime"))));
				// Any text other than "true", ignoring case, reads as false.
				bean.setIssend(Boolean.parseBoolean(constureCursor.getString(constureCursor.getColumnIndex("issend"))));
				constureCursor.moveToNext();
			}
			constureCursor.close();
		}
		mDbAdapter.close();
		return bean;
	}
	
	/**
	 * When the cursor is null the result is an empty list, not null.
	 */
	public List<Ssp_consult> getConsultList(String from) {
		mDbAdapter.open();
		List<Ssp_consult> beanlist = new ArrayList<Ssp_consult>();
		Ssp_consult bean = null;
		Cursor CcenterCursor = mDbAdapter.getSomedata(from);
		if (CcenterCursor != null) {
			while (!CcenterCursor.isAfterLast()) {
				bean = new Ssp_consult();
				bean.setId(CcenterCursor.getString(CcenterCursor.getColumnIndex("id")));
				bean.setDesc(CcenterCursor.getString(CcenterCursor.getColumnIndex("desc")));
				bean.setCalltel(CcenterCursor.getString(CcenterCursor.getColumnIndex("calltel")));
				bean.setType(CcenterCursor.getString(CcenterCursor.getColumnIndex("type")));
				bean.setMsgsourceid(CcenterCursor.getString(CcenterCursor.getColumnIndex("msgsourceid")));
				bean.setMedianame(CcenterCursor.getString(CcenterCursor.getColumnIndex("medianame")));
				bean.setMediapath(CcenterCursor.getString(CcenterCursor.getColumnIndex("mediapath")));
				bean.setPathtype(CcenterCursor.getString(CcenterCursor.getColumnIndex("pathtype")));
				bean.setCreatetime(Long.parseLong(CcenterCursor.getString(CcenterCursor.getColumnIndex("createtime"))));
				bean.setIssend(Boolean.parseBoolean(CcenterCursor.getString(CcenterCursor.getColumnIndex("issend"))));
				beanlist.add(bean);
				CcenterCursor.moveToNext();
			}
			CcenterCursor.close();
		}
		mDbAdapter.close();
		return beanlist;
	}
	
}
