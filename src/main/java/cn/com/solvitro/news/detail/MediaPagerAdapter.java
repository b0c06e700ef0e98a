package cn.com.solvitro.news.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the detail screen's media pager: one view per downloaded image, taken from the
 * activity's medias list.
 */
public class MediaPagerAdapter extends PagerAdapter {
	private List<View> medias;

	public MediaPagerAdapter(NewsDetailActivity ctx) {
		this(ctx.medias);
	}

	protected MediaPagerAdapter(List<View> medias) {
		this.medias = medias;
	}

	@Override
	public int getCount() {
		return medias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = medias.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
