package cn.com.solvitro.kuozhan.dragGridView;

import android.content.Context;

import cn.com.solvitro.interfacepage.MainGridInterface;
import cn.com.solvitro.main.GridAdapter;
import cn.com.solvitro.main.GridInfo;

import java.util.List;

/**
 * Main-menu grid items (icon and label, as GridAdapter shows them). A drop from DragGridView moves
 * the item inside the very list given to the constructor and hands that list to the
 * MainGridInterface.
 */
public class DragAdapter extends GridAdapter {
	private List<GridInfo> list;
	private MainGridInterface mInterface;

	public DragAdapter(Context context, List<GridInfo> list) {
		super(context);
		setList(list);
		this.list = list;
	}

	public void setmInterface(MainGridInterface mInterface) {
		this.mInterface = mInterface;
	}

	/**
	 * Moves the item at from to position to; the items between shift by one.
	 */
	public void exchange(int from, int to) {
		if (from == to || from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
			return;
		}
		list.add(to, list.remove(from));
		notifyDataSetChanged();
		if (mInterface != null) {
			mInterface.refrushList(list);
		}
	}
}
