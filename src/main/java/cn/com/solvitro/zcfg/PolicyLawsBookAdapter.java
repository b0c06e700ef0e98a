/*
 * Feeds a shelf-style list in which each row shows up to three law books as buttons.
 * forSafeNotifyDataSetChanged copies the laws held by the PolicyLawsBook context into
 * receiveInfoList, cuts them into rows of at most three, stores those rows in lists and asks the
 * list to redraw. getView binds one row of lists to the three buttons of a shelf_list_item view. A
 * click on a button hands that book's LawListBean back to the context through openLawsActivity.
 * Positions past the last filled row show a shelf with all three buttons hidden.
 */
package cn.com.solvitro.zcfg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.com.solvitro.ssp.shengzhou.R;
import cn.com.solvitro.zcfg.bean.LawListBean;

import java.util.ArrayList;
import java.util.List;

public class PolicyLawsBookAdapter extends BaseAdapter {

    /**
     * Working copy of the context's laws, refilled on each call to forSafeNotifyDataSetChanged;
     * the rows are built from this copy, not from the context's list.
     */
    private List<LawListBean> receiveInfoList = new ArrayList<LawListBean>();
    /**
     * Rows of the shelf, each holding one to three laws, or none when there are no laws; getView
     * and getItem index it by list position.
     */
    private List<List<LawListBean>> lists = new ArrayList<List<LawListBean>>();
    private int lawlistcount = 0;
    private PolicyLawsBook mContext;
    private LayoutInflater lInflater;

    public PolicyLawsBookAdapter(PolicyLawsBook context) {
        mContext = context;
        // The inflater is built once from the context and reused for every row view that getView
        // creates.
        lInflater = LayoutInflater.from(mContext);
    }

    /**
     * Groups the loaded laws into shelf rows of up to three books each.
     */
    public void forSafeNotifyDataSetChanged() {
        // Copying into this list means a later reassignment of the context's lawListBeans changes
        // nothing here until this method runs again.
        receiveInfoList.clear();
        receiveInfoList.addAll(mContext.lawListBeans);
        if (receiveInfoList == null) {
            return;
        } else {
            lawlistcount = receiveInfoList.size();
            // Fewer than three laws make a single row, and with zero laws that row is empty.
            if (lawlistcount < 3) {
                List<LawListBean> list = new ArrayList<LawListBean>();
                for (int i = 0; i < receiveInfoList.size(); i++) {
                    list.add(receiveInfoList.get(i));
                }
                lists.add(list);
            } else if (lawlistcount % 3 == 0) {
                for (int i = 0; i < lawlistcount / 3; i++) {
                    List<LawListBean> list = new ArrayList<LawListBean>();
                    for (int j = 0; j < 3; j++) {
                        list.add(receiveInfoList.get(i * 3 + j));
                    }
                    lists.add(list);
                }
            } else {
                // Otherwise one extra row holds the remainder, and flag counts the laws copied so
                // far to stop at the last one. For 7 laws: 7/3+1 = 3 rows, the third starts at
                // index 6, flag reaches 7 there, and the break leaves rows of 3, 3 and 1.
                int flag = 0;
                for (int i = 0; i < (lawlistcount / 3) + 1; i++) {
                    List<LawListBean> list = new ArrayList<LawListBean>();
                    for (int j = 0; j < 3; j++) {
                        list.add(receiveInfoList.get(i * 3 + j));
                        flag = flag + 1;
                        if (flag == receiveInfoList.size()) {
                            break;
                        }
                    }
                    lists.add(list);
                }
            }
            // Makes the list call getCount and getView again for the new rows.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // three extra empty shelf rows are always shown
        return lists.size() + 3;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below lists.size() have a row here.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HandlerView handlerView = null;
        View view = null;
        // A row view is inflated only when there is none to recycle; its three buttons are looked
        // up once and kept in a HandlerView tag, so recycled views skip findViewById.
        if (convertView == null) {
            handlerView = new HandlerView();
            view = lInflater.inflate(R.layout.shelf_list_item, null);
            handlerView.book1 = (Button) view.findViewById(R.id.button_1);
            handlerView.book2 = (Button) view.findViewById(R.id.button_2);
            handlerView.book3 = (Button) view.findViewById(R.id.button_3);
            view.setTag(handlerView);
        } else {
            view = convertView;
            handlerView = (HandlerView) view.getTag();
        }
        if (lists != null) {
            // Positions below lists.size() show real books; the rest are the padding rows counted
            // by getCount.
            if (position < lists.size()) {
                final List<LawListBean> list = lists.get(position);
                // Each branch sets cover, title and visibility for the filled slots. Because views
                // are recycled, every slot that a row does not use must be set INVISIBLE here.
                if (list.size() == 1) {
                    handlerView.book1.setBackgroundResource(R.drawable.book_cover);
                    handlerView.book1.setText(list.get(0).getLawsLarge().getName());
                    handlerView.book1.setVisibility(View.VISIBLE);
                    final LawListBean lbBean = list.get(0);
                    // The listener is replaced on every bind and captures this row's bean, so a
                    // recycled button opens the law it currently shows.
                    handlerView.book1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            mContext.openLawsActivity(lbBean);
                        }
                    });
                    handlerView.book2.setVisibility(View.INVISIBLE);
                    handlerView.book3.setVisibility(View.INVISIBLE);
                } else if (list.size() == 2) {
                    handlerView.book1.setBackgroundResource(R.drawable.book_cover);
                    handlerView.book1.setText(list.get(0).getLawsLarge().getName());
                    handlerView.book1.setVisibility(View.VISIBLE);
                    final LawListBean lbBean = list.get(0);
                    handlerView.book1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            mContext.openLawsActivity(lbBean);
                        }
                    });
                    handlerView.book2.setBackgroundResource(R.drawable.book_cover);
                    handlerView.book2.setText(list.get(1).getLawsLarge().getName());
                    handlerView.book2.setVisibility(View.VISIBLE);
                    final LawListBean lbBean2 = list.get(1);
                    handlerView.book2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            mContext.openLawsActivity(lbBean2);
                        }
                    });
                    handlerView.book3.setVisibility(View.INVISIBLE);
                } else if (list.size() == 3) {
                    handlerView.book1.setBackgroundResource(R.drawable.book_cover);
                    handlerView.book1.setText(list.get(0).getLawsLarge().getName());
                    handlerView.book1.setVisibility(View.VISIBLE);
                    final LawListBean lbBean = list.get(0);
                    handlerView.book1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            mContext.openLawsActivity(lbBean);
                        }
                    });
                    handlerView.book2.setBackgroundResource(R.drawable.book_cover);
                    handlerView.book2.setText(list.get(1).getLawsLarge().getName());
                    handlerView.book2.setVisibility(View.VISIBLE);
                    final LawListBean lbBean2 = list.get(1);
                    handlerView.book2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            mContext.openLawsActivity(lbBean2);
                        }
                    });
                    handlerView.book3.setBackgroundResource(R.drawable.book_cover);
                    handlerView.book3.setText(list.get(2).getLawsLarge().getName());
                    handlerView.book3.setVisibility(View.VISIBLE);
                    final LawListBean lbBean3 = list.get(2);
                    handlerView.book3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            mContext.openLawsActivity(lbBean3);
                        }
                    });
                }

            } else {
                // Padding rows keep the shelf background but show no books; INVISIBLE keeps the
                // buttons' space in the layout.
                handlerView.book1.setVisibility(View.INVISIBLE);
                handlerView.book2.setVisibility(View.INVISIBLE);
                handlerView.book3.setVisibility(View.INVISIBLE);
            }

        }

        return view;
    }

    /**
     * Holder for the three book buttons of one row view, stored as that view's tag.
     */
    class HandlerView {
        public Button book1;
        public Button book2;
        public Button book3;
    }
}
