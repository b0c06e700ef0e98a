package cn.com.solvitro.main;

import android.content.Context;
import android.database.Cursor;

import cn.com.solvitro.db.DbAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Persists the main menu in table t_mainlist (name, resourcename, _index), one row per shown item.
 */
public class GridList {

	private Context mContext;
	private List<GridInfo> mgridInfos;
	DbAdapter dbAdapter;

	/**
	 * Opens the database for the life of this object and creates the table on first use. closeDb
	 * releases it.
	 */
	public GridList(Context context) {
		mContext = context;
		dbAdapter = new DbAdapter(mContext);
		dbAdapter.open();
		if(!dbAdapter.tabIsExist("t_mainlist")){
			dbAdapter.exeSql("create table t_mainlist(name text,resourcename text,_index INTEGER);");
		}
		mgridInfos=new ArrayList<GridInfo>();
	}
	public boolean isEmpty(){
		return dbAdapter.tableIsEmpty("t_mainlist");
	}
	public void closeDb() {
		if (dbAdapter != null) {
			dbAdapter.close();
		}
	}

	/**
	 * Rows are appended to the list already held, and every row is marked shown. The query has no
	 * ORDER BY, so _index is copied into each item but not used for ordering here.
	 */
	public synchronized List<GridInfo> getGridInfos() {
		String sql = "select * from t_mainlist t ";
		Cursor cursor = dbAdapter.getSomedata(sql);
		if (cursor != null) {
			while (!cursor.isAfterLast()) {
				GridInfo info=new GridInfo();
				info.setText(cursor.getString(cursor.getColumnIndex("name")));
				info.setDrawsrcname(cursor.getString(cursor.getColumnIndex("resourcename")));
				info.setIndex(cursor.getInt(cursor.getColumnIndex("_index")));
				info.setIsshow(true);
				mgridInfos.add(info);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return mgridInfos;
	}


	/**
	 * The held list is replaced at once (null by an empty list). A null or empty list leaves the
	 * table untouched. Otherwise the table is cleared and rewritten on a background thread, so the
	 * rows are not all written when this returns.
	 */
	public synchronized void setGridInfos(final List<GridInfo> infos) {
		mgridInfos = infos != null ? infos : new ArrayList<GridInfo>();
		
		if(infos==null||infos.size()<=0){
			return;
		}
		// The rows as given now; the caller may change its list while the thread writes.
		final List<GridInfo> rows = new ArrayList<GridInfo>(infos);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One write at a time, so two quick calls don't clear and insert into each other.
				synchronized (GridList.this) {
					dbAdapter.clearOneTable("t_mainlist");
					for (int i=0;i<rows.size();i++) {
						GridInfo info=rows.get(i);
						final String sql="insert into t_mainlist"
								+ " values('"+info.getText()+"','"+info.getDrawsrcname()+"','"+info.getIndex()+"')";
						dbAdapter.exeSql(sql);
					}
				}
			}
		}).start();
	}

	
	public void clearData(){
		dbAdapter.clearOneTable("t_mainlist");
	}
	
	
	
	/**
	 * Swaps the _index of each adjacent pair in turn, which carries the first item's index to the
	 * end. For indices 0,1,2: after i=0 they are 1,0,2, after i=1 they are 1,2,0. A list of 0 or 1
	 * items changes nothing.
	 */
	public void updateGridInfo(final List<GridInfo> infos){
		if(infos==null){
			return ;
		}
		for (int i = 0; i < infos.size()-1; i++) {
			GridInfo info1=infos.get(i);
			GridInfo info2=infos.get(i+1);
			
			int temp=info1.getIndex();
			info1.setIndex(info2.getIndex());
			info2.setIndex(temp);
			
			update(info1);
			update(info2);
		}
	}
	
	/**
	 * Rows are matched by name, so every row with that name gets the new index.
	 */
	private void update(GridInfo info1){
		String sql = "update t_mainlist "
				+ " set _index = '"+info1.getIndex()+"' " +
				"where name='"+info1.getText()+"' ";
		dbAdapter.exeSql(sql);
	}
	
}
