/*
 * Wraps a list and puts a header TextView at index 0 above it. onInterceptTouchEvent turns a
 * downward drag that starts with the list at its top into a pull. onTouchEvent then shows the pull
 * state in the header. A release beyond pullDistance sets the loading state and calls the update
 * listener. While isLoading is true, touches pass to the list untouched, until didActionFinished
 * clears the state and hides the header.
 */
package cn.com.solvitro.kuozhan.pullDownView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Container around a list: pulling the list down from its top and releasing fires the update
 * listener once and shows a loading header until didActionFinished.
 */
public class PullDownView extends LinearLayout {
	public interface onPullDownViewUpdateListener {
		void onPullDownViewUpdate();
	}

	private final TextView header;
	private onPullDownViewUpdateListener updateHandle;
	private Date updateDate;
	private boolean isLoading;
	private boolean isPulling;
	private float downY;
	/**
	 * The minimum downward movement, in pixels, before a drag counts as a pull rather than a tap
	 * or jitter.
	 */
	private final int touchSlop;
	/** How far the finger must pull before a release refreshes. */
	private final int pullDistance;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 density-independent pixels. At density 2.0 that is 120 px.
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.DKGRAY);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(GONE);
		// The header is added at index 0, so the wrapped content is child 1, which is where
		// isListAtTop looks for it.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setUpdateHandle(onPullDownViewUpdateListener handle) {
		updateHandle = handle;
	}

	public void setUpdateDate(Date date) {
		updateDate = date;
	}

	/** Shows the loading header; the caller starts the load itself. */
	public void setPulldownBeginLoading() {
		isLoading = true;
		showHeader("正在加载...");
	}

	public void didActionFinished(Date date) {
		isLoading = false;
		isPulling = false;
		updateDate = date;
		header.setVisibility(GONE);
	}

	/**
	 * Appends the last update time as yyyy-MM-dd HH:mm on a second line, but only after one has
	 * been set.
	 */
	private void showHeader(String state) {
		String text = state;
		if (updateDate != null) {
			text += "\n最后更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(updateDate);
		}
		header.setText(text);
		header.setVisibility(VISIBLE);
	}

	/** True when the list (the first child after the header) shows its first row at its top. */
	private boolean isListAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// A list with no rows counts as being at its top, so it can still be pulled.
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Other content counts as at the top when it cannot scroll up. No content counts as at the
		// top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLoading) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this is true, interception returns true, and the rest of the gesture goes to
			// this view's onTouchEvent instead of the list.
			if (ev.getY() - downY > touchSlop && isListAtTop()) {
				isPulling = true;
			}
			break;
		}
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLoading || !isPulling) {
			// Returning true for DOWN keeps the gesture coming to this view when no child consumed
			// it.
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		// The distance is measured from the finger-down point. For example, with downY 100, a
		// current Y of 250 and a pullDistance of 120, the pull is 150, which exceeds 120, so the
		// header offers release to refresh.
		float distance = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			showHeader(distance > pullDistance ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
			isPulling = false;
			if (distance > pullDistance) {
				// The refresh fires once per release. isLoading now blocks interception and pulls
				// until didActionFinished.
				setPulldownBeginLoading();
				if (updateHandle != null) {
					updateHandle.onPullDownViewUpdate();
				}
			} else {
				header.setVisibility(GONE);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isPulling = false;
			header.setVisibility(GONE);
			break;
		}
		return true;
	}
}
