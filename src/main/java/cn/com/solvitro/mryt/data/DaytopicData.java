/*
 * Reads and writes daily-question rows in the t_daytopic table through one DbAdapter. Each public
 * method opens the adapter, runs one insert, delete, update or query, then closes it and returns a
 * boolean or an Ssp_Daytopic. After a successful insert, saveData calls delData, whose own open
 * and close run while saveData still has the adapter open.
 */
package cn.com.solvitro.mryt.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import cn.com.solvitro.db.DbAdapter;

public class DaytopicData {
	/**
	 * Used by every method, each of which opens it before use and closes it before returning.
	 */
	private DbAdapter mDbAdapter;

	public DaytopicData(Context mContext) {
		mDbAdapter = new DbAdapter(mContext);
	}

	/**
	 * 保存每日一题信息
	 * @return boolean 如果保存成功返回true，否则返回false
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean saveData(Ssp_Daytopic daytopic) {
		boolean success = true;
		mDbAdapter.open();

		// The column and value arrays pair up by position, so a new column must go at the same
		// index in both; numeric fields become strings by appending "".
		long id = mDbAdapter.createRow("t_daytopic", new String[] { "id",
				"topic", "result", "option1", "option2", "option3", "option4",
				"optiontype", "fbtime", "selectNum", "explain" },
				new String[] { daytopic.getId(), daytopic.getTopic(),
						daytopic.getResult(), daytopic.getOption1(),
						daytopic.getOption2(), daytopic.getOption3(),
						daytopic.getOption4(), daytopic.getOptiontype() + "",
						daytopic.getFbtime(), daytopic.getSelectNum() + "",
						daytopic.getExplain() });
		// Only the insert decides the result: -1 means failure, and the result of the later
		// delData call is ignored.
		if (id == -1)
			success = false;
		else{
			delData(daytopic.getId());
		}
		mDbAdapter.close();
		return success;
	}
	
	
	public boolean delData(String id) {
		boolean success = false;
		mDbAdapter.open();
		success = mDbAdapter.deleteOther("t_daytopic",
										"id", id) > 0 ? true : false;
		mDbAdapter.close();
		return success;
	}

	/**
	 * 更新每日一题信息
	 * @param daytopic 要更新的每日一题
	 * @return boolean 如果更新成功则返回true，否则返回false
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean updateData(Ssp_Daytopic daytopic) {
		boolean success = false;
		mDbAdapter.open();
		// The id is not written; it selects the rows to change, and true means at least one row
		// changed.
		success = mDbAdapter.updateDiary("t_daytopic",
				new String[] { "topic", "result", "option1", "option2",
						"option3", "option4", "optiontype", "fbtime",
						"selectNum", "explain" },
				new String[] { daytopic.getTopic(), daytopic.getResult(),
						daytopic.getOption1(), daytopic.getOption2(),
						daytopic.getOption3(), daytopic.getOption4(),
						daytopic.getOptiontype() + "", daytopic.getFbtime(), daytopic.getSelectNum() + "", daytopic.getExplain() },
				"id", daytopic.getId()) > 0 ? true : false;
		mDbAdapter.close();
		return success;
	}

	/**
	 * 获得指定id的每日一题信息
	 */
	@SuppressLint("SimpleDateFormat")
	public Ssp_Daytopic getSsp_Daytopic(String sql) {
		mDbAdapter.open();
		Ssp_Daytopic temp = new Ssp_Daytopic();
		Cursor c = mDbAdapter.getSomedata(sql);
		if (c != null) {
			// Each row overwrites the same object, so the last row wins; a null cursor or no rows
			// returns an Ssp_Daytopic with unset fields.
			while (!c.isAfterLast()) {
				temp.setId(c.getString(c.getColumnIndex("id")));
				temp.setTopic(c.getString(c.getColumnIndex("topic")));
				temp.setResult(c.getString(c.getColumnIndex("result")));
				temp.setOption1(c.getString(c.getColumnIndex("option1")));
				temp.setOption2(c.getString(c.getColumnIndex("option2")));
				temp.setOption3(c.getString(c.getColumnIndex("option3")));
				temp.setOption4(c.getString(c.getColumnIndex("option4")));
				// A null or non-numeric value makes Integer.parseInt throw NumberFormatException.
				temp.setOptiontype(Integer.parseInt(c.getString(c
						.getColumnIndex("optiontype"))));
				temp.setFbtime(c.getString(c.getColumnIndex("fbtime")));
				temp.setSelectNum(Integer.parseInt(c.getString(c
						.getColumnIndex("selectNum"))));
				temp.setExplain(c.getString(c.getColumnIndex("explain")));
				c.moveToNext();
			}
			c.close();
		}
		mDbAdapter.close();
		return temp;
	}
}
