package cn.com.solvitro.news.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the detail screen's media pager: one view per downloaded image, taken from the
 * activity's medias list.
 */
public class MediaPagerAdapter extends PagerAdapter {
	private NewsDetailActivity ctx;

	public MediaPagerAdapter(NewsDetailActivity ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return ctx.medias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = ctx.medias.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
