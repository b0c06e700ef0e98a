package cn.com.solvitro.kuozhan.dragGridView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solvitro.interfacepage.MainGridInterface;
import cn.com.solvitro.main.GridInfo;
import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.tools.ResourcImageUtil;

import java.util.List;

/**
 * Main-menu grid items (icon and label). A drop from DragGridView moves the item inside the very
 * list given to the constructor and hands that list to the MainGridInterface.
 */
public class DragAdapter extends BaseAdapter {
	private Context context;
	private List<GridInfo> list;
	private MainGridInterface mInterface;
	private ResourcImageUtil ru;

	public DragAdapter(Context context, List<GridInfo> list) {
		this.context = context;
		this.list = list;
		ru = new ResourcImageUtil(context);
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

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		}
		GridInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.texttv)).setText(info.getText());
		((ImageView) convertView.findViewById(R.id.iconimg)).setImageResource(ru
				.getResource(info.getDrawsrcname()));
		return convertView;
	}
}
