package cn.com.solvitro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.solvitro.appcontext.SspApplication;

public class DbAdapter {

	private static final String DATABASE_NAME = "lsssp.db";
	/**
	 * Raising this number runs onUpgrade on existing installs, and onUpgrade rebuilds only the
	 * main list table. Any schema change to another table needs its own upgrade step.
	 */
	private static final int DATABASE_VERSION = 5;

	public static final String USERINFO_TABLE = "t_userinfo";
	public static final String BLINFO_TABLE = "t_blinfo";// 报料
	public static final String DOWNMEDIA_TABLE = "t_downmediainfo";// 下载的图片
	public static final String DAYTOPIC_TABLE = "t_daytopic";// 每日一题
	public static final String CONSULT_TABLE = "t_consult";// 咨询
	
	public static final String MAINLIST_TABLE = "t_mainlist";// 自定义首页
	
	public static final String CARNO_TABLE = "t_carno";// 存储车牌号码
	
	public static final String CARNO_TCQFTABLE = "t_tcqfcarno";// 存储特川七分车牌号码

	public static final String MSG_COUNTTABLE = "t_msgcount";// msg

	public static final String USERINFO_CREATE = "create table "
			+ USERINFO_TABLE + "(id text,"// 用户id
			+ "username text,"// 姓名
			+ "passwd text,"// 密码
			+ "realname text,"// 真实姓名
			+ "mobile text,"// mobile
			+ "address text)";// 地址

	public static final String BLINFO_CREATE = "create table " + BLINFO_TABLE
			+ "(id text,"// id
			+ "eventid text,"// eventid
			+ "eventtype text,"// eventtype
			+ "eventtaskcode text,"// eventtaskcode
			+ "msgsrcid text,"// msgsrcid
			+ "desc text,"// desc
			+ "picpath text,"// picpath
			+ "voicepath text,"// voicepath
			+ "voicelength text,"// voicelength
			+ "videopath text,"// videopath
			+ "coordx text,"// coordx
			+ "coordy text,"// coordy
			+ "createdate text,"// createdate
			+ "parentid text,"// parentid
			+ "sendstate text,"// 1已发送，2已接收，3发送中
			+ "score text);";// 评分

	public static final String DOWNMEDIA_CREATE = "create table "
			+ DOWNMEDIA_TABLE + "(id text,"// id
			+ "eventid text,"// 事件eventid
			+ "picpath text,"// picpath
			+ "voicepath text,"// voicepath
			+ "videopath text,"// videopath
			+ "createtime text);";// 时间

	public static final String DAYTOPIC_CREATE = "create table "
			+ DAYTOPIC_TABLE + "(id text, "// id
			+ "topic text, "// 每日一题
			+ "result text, "// 答案
			+ "option1 text, "// 选项1
			+ "option2 text, "// 选项2
			+ "option3 text,"// 选项3
			+ "option4 text, "// 选项4
			+ "optiontype text, "// 选项类型，1单选，3多选
			+ "fbtime text, "// 时间
			+ "isanswer text, "// 是否回答
			+ "selectNum text,"// 选择的选项 1,2,3
			+ "explain text);";// 答案解析

	public static final String CONSULT_CREATE = "create table "
			+ CONSULT_TABLE + "(id text, "// id
			+ "desc text, "// 文本内容
			+ "calltel text, "// 联系电话
			+ "type text, "// 类型：1 文本，2 语音，3 图片，4视频
			+ "msgsourceid text, "// 客户端id
			+ "medianame text,"// 多媒体文件名(文件名)
			+ "mediapath text, "// 多媒体路径
			+ "pathtype text, "// 媒体文件的路径存在哪：1SD卡；2外部路径；
			+ "createtime text, "// 创建时间
			+ "issend text);"; // 是否发送到后台
	
	public static final String MAINLIST_CREATE = "create table "
			+ MAINLIST_TABLE + "(name text,"// name
			+ "resourcename text,"// resourceid
			+ "_index INTEGER);";// index
	
	public static final String CARNO_CREATE = "create table " + CARNO_TABLE
			+ "(name text);";// 车牌
	
	public static final String TCQF_CARNO_CREATE = "create table " + CARNO_TCQFTABLE
			+ "(name text);";// 车牌
	
	
	public static final String MSG_COUNT_CREATE = "create table " + MSG_COUNTTABLE
			+ "(telmobile text,"// 手机
			+ "count text,"//未读消息数
			+ "time text);";// 发送到未读消息数的时间

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(USERINFO_CREATE);
			db.execSQL(BLINFO_CREATE);
			db.execSQL(DOWNMEDIA_CREATE);
			db.execSQL(DAYTOPIC_CREATE);
			db.execSQL(CONSULT_CREATE);
			
			db.execSQL(MAINLIST_CREATE);
			db.execSQL(CARNO_CREATE);
			db.execSQL(TCQF_CARNO_CREATE);
			db.execSQL(MSG_COUNT_CREATE);
		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every version change, from any old version, drops the main list table and its rows
			// and recreates it empty. Other tables keep their rows and their old schema, and a
			// table added only to onCreate will not exist on upgraded installs.
			db.execSQL("DROP TABLE IF EXISTS " + MAINLIST_TABLE);
			db.execSQL(MAINLIST_CREATE);
		}

	}

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;// 写
	private SQLiteDatabase rDb;// 读
	public final Context mCtx;
	public SspApplication application;

	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		// Both handles come from the same helper. Once the writable database is open,
		// getReadableDatabase returns that same instance, so reads through rDb see writes made
		// through mDb.
		rDb = mDbHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		// Closes the database behind both mDb and rDb. open() must have run first, and must run
		// again before the adapter is used after this.
		mDbHelper.close();
	}

	public void exeSql(String sql) {
		mDb.execSQL(sql);
	}

	/**
	 * Creates only the first five tables, with plain "create table". execSQL throws SQLException
	 * if any of them already exists.
	 */
	public void createalltable() {
		mDb.execSQL(USERINFO_CREATE);
		mDb.execSQL(BLINFO_CREATE);
		mDb.execSQL(DOWNMEDIA_CREATE);
		mDb.execSQL(DAYTOPIC_CREATE);
		mDb.execSQL(CONSULT_CREATE);
	}

	/**
	 * Insert a row into the given table; null values are stored as "".
	 * 
	 * @return rowId or -1 if failed
	 */
	public long createRow(String tablename, String[] columns, String[] values) {

		// Columns and values are matched by index, so values must be at least as long as columns.
		// A shorter array, or a failed insert, is caught and gives -1.
		long rowid = -1;
		try {
			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < columns.length; i++) {
				String string = "";
				if (values[i] == null) {
					string = "";
				} else {
					string = values[i];
				}
				initialValues.put(columns[i], string);
			}
			rowid = mDb.insert(tablename, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Update the rows whose uniquecolumn equals uniquevalue
	 * 
	 * @return number of rows affected, or -1 if failed
	 */
	public long updateDiary(String tablename, String[] columns,
			String[] values, String uniquecolumn, String uniquevalue) {
		long rowid = -1;
		try {
			ContentValues initialValues = new ContentValues();
			for (int i = 0; i < columns.length; i++) {
				// Unlike createRow, a null value is passed through and stored as SQL NULL, not "".
				initialValues.put(columns[i], values[i]);
			}
			// String.valueOf on a null uniquevalue gives the text "null". Such a call matches rows
			// holding that text, not rows where the column is NULL.
			rowid = mDb.update(tablename, initialValues, uniquecolumn + "=?",
					new String[] { String.valueOf(uniquevalue) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	public long deleteDiary(String tablename, String uniquecolumn,
			String uniquevalue) {
		long rowid = -1;
		try {
			rowid = mDb.delete(tablename, uniquecolumn + "=?",
					new String[] { String.valueOf(uniquevalue) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	public long deleteOther(String tablename, String uniquecolumn,
			String uniquevalue) {
		long rowid = -1;
		try {
			// Deletes every row whose column differs from the value. Rows where the column is NULL
			// are kept, because NULL != ? is never true in SQL.
			rowid = mDb.delete(tablename, uniquecolumn + "!=?",
					new String[] { String.valueOf(uniquevalue) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowid;
	}

	/**
	 * Return a Cursor over the rows whose uniquecolumn equals uniquevalue,
	 * positioned at the first row if any
	 */
	public Cursor getDiary(String tablename, String[] columns,
			String uniquecolumn, String uniquevalue) throws SQLException {
		// distinct=true collapses identical rows, so two equal stored rows come back as one.
		Cursor cursor = mDb.query(true, tablename, columns, uniquecolumn + "=?",
				new String[] { String.valueOf(uniquevalue) }, null, null, null, null);
		// A non-empty cursor is already on its first row, so a while(moveToNext()) loop would skip
		// that row. An empty cursor stays before the first row.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor getDiary(String tablename, String[] columns,
			String uniquecolumn, String uniquevalue, String orderbycolumns)
			throws SQLException {
		Cursor cursor = mDb.query(true, tablename, columns, uniquecolumn + "=?",
				new String[] { String.valueOf(uniquevalue) }, null, null, orderbycolumns, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Return a Cursor over all rows of the given table
	 */
	public Cursor getAllNotes(String tablename, String[] columns) {
		Cursor cursor = mDb.query(tablename, columns, null, null, null, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Runs raw SQL with no bound arguments. Returns null when the query throws, so callers must
	 * check for null and close the cursor.
	 */
	public Cursor getSomedata(String sql) {
		Cursor cursor = null;
		try {
			cursor = rDb.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param tabName
	 *            表名
	 * @return
	 */
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		boolean isexist = false;
		if (tabName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			// The name is trimmed before lookup, so " t_carno " finds t_carno. count(*) always
			// yields exactly one row.
			Cursor cursor = rDb.rawQuery(sql, new String[] { tabName.trim() });
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					isexist = true;
				}
			}
			cursor.close();
			result = isexist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean tableIsEmpty(String tb_name) {
		boolean result = true;
		// A null name reports false (not empty). If the query fails, for example on a missing
		// table, the cursor is null and the result stays true.
		if (tb_name == null) {
			return false;
		}
		Cursor cursor = getSomedata("select count(*) from " + tb_name);
		if (cursor != null) {
			// getInt(0) works here without moving the cursor, because getSomedata has already
			// moved it to the single count row.
			if (cursor.getInt(0) > 0) {
				result = false;
			} else {
				result = true;
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 清除表user/blinfo/downmediainfo/daytopic/consult
	 * 
	 */
	public void clearDb() {
		// The main list, car number and message count tables are not cleared here.
		mDb.execSQL("delete from " + USERINFO_TABLE);
		mDb.execSQL("delete from " + BLINFO_TABLE);
		mDb.execSQL("delete from " + DOWNMEDIA_TABLE);
		mDb.execSQL("delete from " + DAYTOPIC_TABLE);
		mDb.execSQL("delete from " + CONSULT_TABLE);
	}
	
	public void clearOneTable(String tablename) {
		mDb.execSQL("delete from " + tablename);
	}
}
