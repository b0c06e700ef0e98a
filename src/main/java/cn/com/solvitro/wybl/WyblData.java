/*
 * Stores and loads WyblBean records in the t_blinfo table through a DbAdapter passed in by the
 * caller. Writes map each bean field to a column through parallel name and value arrays. Deletes
 * and updates match rows by the id column. Reads run a full SQL string from the caller and copy
 * each named column back into a bean. The write methods return false when no adapter was given.
 */
package cn.com.solvitro.wybl;

import android.database.Cursor;

import cn.com.solvitro.db.DbAdapter;
import cn.com.solvitro.tools.Gongju;
import cn.com.solvitro.wybl.bean.WyblBean;

import java.util.ArrayList;

public class WyblData {
	private DbAdapter mDbAdapter;
	private WyblBean wBean;

	public WyblData(DbAdapter mDbAdapter) {
		this.mDbAdapter = mDbAdapter;
	}

	/**
	 * Inserts one row; the column names and values must stay in the same order. createdate is
	 * stored exactly as the bean holds it, with no conversion.
	 */
	public boolean saveData(WyblBean wBean) {
		this.wBean = wBean;
		if (mDbAdapter == null) {
			return false;
		}
		long Data = mDbAdapter.createRow(
				"t_blinfo",
				new String[] { "id",
						"eventid", "eventtype", "eventtaskcode",
						"msgsrcid", "desc", "picpath",
						"voicepath", "voicelength", "videopath",
						"coordx", "coordy", "createdate",
						"parentid", "sendstate", "score" },
				new String[] { wBean.getId(),
						wBean.getEventid(), wBean.getEventtype(),
						wBean.getEventtaskcode(), wBean.getMsgsrcid(),
						wBean.getDesc(), wBean.getPicpath(),
						wBean.getVoicepath(), wBean.getVoicelength(),
						wBean.getVideopath(), wBean.getCoordx(),
						wBean.getCoordy(), wBean.getCreatedate(),
						wBean.getParentid(), wBean.getSendstate(),
						wBean.getScore() });
		// Only -1 from createRow counts as failure; any other result counts as saved.
		return Data != -1;
	}

	/**
	 * Deletes the rows whose id column equals id. Returns true only when at least one row was
	 * removed, so an unknown id gives false.
	 */
	public boolean delData(String id) {
		if (mDbAdapter == null) {
			return false;
		}
		long datas = mDbAdapter.deleteDiary(
				"t_blinfo", "id", id);
		return datas > 0;

	}

	/**
	 * Returns true only when at least one row with the bean's id was changed.
	 */
	public boolean updateData(WyblBean wBean) {
		this.wBean = wBean;
		if (mDbAdapter == null) {
			return false;
		}
		
		// The row is found by the bean's id and keeps it, so the bean still matches the row after
		// this call. parentid is not written and keeps its stored value. createdate goes through
		// Gongju.stringtoLong before being stored.
		long datas = mDbAdapter.updateDiary(
				"t_blinfo",
				new String[] { "id", "eventid",
						"eventtype", "eventtaskcode",
						"msgsrcid", "desc", "picpath",
						"voicepath", "voicelength",
						"videopath", "coordx", "coordy",
						"createdate", "sendstate",
						"score" },
				new String[] {wBean.getId(), wBean.getEventid(),
						wBean.getEventtype(), wBean.getEventtaskcode(),
						wBean.getMsgsrcid(), wBean.getDesc(),
						wBean.getPicpath(), wBean.getVoicepath(),
						wBean.getVoicelength(), wBean.getVideopath(),
						wBean.getCoordx(), wBean.getCoordy(),
						Gongju.stringtoLong(wBean.getCreatedate()),
						wBean.getSendstate(), wBean.getScore() }, "id", wBean.getId());
		return datas > 0;
	}


	/**
	 * The query runs exactly as given, so the caller builds the whole SQL statement. Returns an
	 * empty list when getSomedata gives null.
	 */
	public ArrayList<WyblBean> getWyblBeans(String sqlsentence) {
		ArrayList<WyblBean> wyblBeans = new ArrayList<WyblBean>();
		Cursor cursor = mDbAdapter.getSomedata(sqlsentence);
		if (cursor != null) {
			// Each row is read before moveToNext, so the cursor must come back already on its
			// first row; an empty cursor ends the loop at once.
			while (!cursor.isAfterLast()) {
				WyblBean mWyblBean = new WyblBean();
				// Columns are looked up by name on every row, so the query must select them under
				// these names.
				mWyblBean.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				mWyblBean.setEventid(cursor.getString(cursor
						.getColumnIndex("eventid")));
				mWyblBean.setEventtype(cursor.getString(cursor
						.getColumnIndex("eventtype")));
				mWyblBean.setEventtaskcode(cursor.getString(cursor
						.getColumnIndex("eventtaskcode")));
				mWyblBean.setMsgsrcid(cursor.getString(cursor
						.getColumnIndex("msgsrcid")));
				mWyblBean.setDesc(cursor.getString(cursor
						.getColumnIndex("desc")));
				mWyblBean.setPicpath(cursor.getString(cursor
						.getColumnIndex("picpath")));
				mWyblBean.setVoicepath(cursor.getString(cursor
						.getColumnIndex("voicepath")));
				mWyblBean.setVideopath(cursor.getString(cursor
						.getColumnIndex("videopath")));
				mWyblBean.setVoicelength(cursor.getString(cursor
						.getColumnIndex("voicelength")));
				mWyblBean.setCoordx(cursor.getString(cursor
						.getColumnIndex("coordx")));
				mWyblBean.setCoordy(cursor.getString(cursor
						.getColumnIndex("coordy")));
				mWyblBean.setCreatedate(cursor.getString(cursor
						.getColumnIndex("createdate")));
				mWyblBean.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				mWyblBean.setSendstate(cursor.getString(cursor
						.getColumnIndex("sendstate")));
				mWyblBean.setScore(cursor.getString(cursor
						.getColumnIndex("score")));
				wyblBeans.add(mWyblBean);
				cursor.moveToNext();
			}
			// The cursor is closed here, so the caller receives only the copied beans.
			cursor.close();
		}
		return wyblBeans;
	}
	
	/**
	 * Returns a new bean even when there are no rows. With several rows, each one overwrites the
	 * same bean, so the last row's values win. Example: rows with ids a and b give a bean with id
	 * b.
	 */
	public WyblBean getWyblBean(String sqlsentence) {
		WyblBean mWyblBean = new WyblBean();
		Cursor cursor = mDbAdapter.getSomedata(sqlsentence);
		if (cursor != null) {
			while (!cursor.isAfterLast()) {	
				mWyblBean.setId(cursor.getString(cursor
						.getColumnIndex("id")));
				mWyblBean.setEventid(cursor.getString(cursor
						.getColumnIndex("eventid")));
				mWyblBean.setEventtype(cursor.getString(cursor
						.getColumnIndex("eventtype")));
				mWyblBean.setEventtaskcode(cursor.getString(cursor
						.getColumnIndex("eventtaskcode")));
				mWyblBean.setMsgsrcid(cursor.getString(cursor
						.getColumnIndex("msgsrcid")));
				mWyblBean.setDesc(cursor.getString(cursor
						.getColumnIndex("desc")));
				mWyblBean.setPicpath(cursor.getString(cursor
						.getColumnIndex("picpath")));
				mWyblBean.setVoicepath(cursor.getString(cursor
						.getColumnIndex("voicepath")));
				mWyblBean.setVideopath(cursor.getString(cursor
						.getColumnIndex("videopath")));
				mWyblBean.setVoicelength(cursor.getString(cursor
						.getColumnIndex("voicelength")));
				mWyblBean.setCoordx(cursor.getString(cursor
						.getColumnIndex("coordx")));
				mWyblBean.setCoordy(cursor.getString(cursor
						.getColumnIndex("coordy")));
				mWyblBean.setCreatedate(cursor.getString(cursor
						.getColumnIndex("createdate")));
				mWyblBean.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				mWyblBean.setSendstate(cursor.getString(cursor
						.getColumnIndex("sendstate")));
				mWyblBean.setScore(cursor.getString(cursor
						.getColumnIndex("score")));
					
				cursor.moveToNext();
			}
			cursor.close();
		}
		return mWyblBean;
		
	}

}
