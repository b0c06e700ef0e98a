package cn.com.solvitro.yjxx.detail;

/**
 * Pages of the warning detail screen's media pager: one view per downloaded image, taken from the
 * activity's medias list (paged as the news detail's pager does).
 */
public class MediaPagerAdapter extends cn.com.solvitro.news.detail.MediaPagerAdapter {

	public MediaPagerAdapter(EarlyWarningDetailActivity ctx) {
		super(ctx.medias);
	}
}
