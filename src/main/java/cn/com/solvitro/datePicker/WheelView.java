/*
 * Custom view that draws a vertical list of adapter items with the current one in a shaded middle
 * band and neighbours above and below. Touch handling turns drag distance into scrollOffset and
 * steps currentItem by whole rows as the offset passes half a row, then snaps the offset back to 0
 * on release. Every change of currentItem, from setAdapter, setCurrentItem, dragging or tapping,
 * goes to the changing listeners with old and new index; scrolling listeners hear when a drag
 * starts and ends.
 */
package cn.com.solvitro.datePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing the current item of a WheelAdapter between its neighbours. Dragging up
 * or down moves through the items, a tap above or below the middle row steps by one.
 */
public class WheelView extends View {
	/**
	 * Sets the preferred height: five rows of item height, 5 × 48 = 240 px at the default text
	 * size.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/** Text size in pixels; callers set it after inflating. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private float downY, lastY;
	/**
	 * Pixel shift of all drawn rows during a drag; onTouchEvent keeps it within half a row of 0 by
	 * stepping items, and resets it to 0 when the finger lifts.
	 */
	private float scrollOffset;
	private boolean isScrolling;
	/**
	 * Minimum movement in pixels before a press becomes a drag; anything smaller ends as a tap.
	 */
	private final int touchSlop;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Keeps the current item inside the new adapter's range (the 31st becomes the 28th when the
	 * adapter shrinks to 28 days).
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Only clamps an index that is too large; an index still inside the new range is kept and
		// no listener is called.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap round on a cyclic wheel and are clamped otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// Wraps both ways: with 12 items, -1 % 12 is -1, plus 12 is 11, % 12 is 11; 13 becomes
			// 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners and redraw only run when the index really changes, so setting the same index
		// is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// Each row is twice the text size high, 48 px at the default 24.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		// Width fits at least two digit-widths, or the adapter's longest item counted in "0"
		// widths, plus one text size of padding; a label adds its own width and half a text size.
		int chars = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		float width = paint.measureText("0") * chars + TEXT_SIZE;
		if (label != null) {
			width += paint.measureText(label) + TEXT_SIZE / 2;
		}
		// resolveSize lets an exact or at-most size from the parent override these preferred
		// sizes.
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(TEXT_SIZE);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// Half of this width shifts the item text left so the item and the label that follows it
		// are centred together.
		float labelWidth = label == null ? 0 : paint.measureText(label) + TEXT_SIZE / 4;
		paint.setColor(Color.rgb(0xdd, 0xe8, 0xf5));
		// The middle band is drawn before the adapter check, so an empty wheel still shows it.
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Draws three rows each side of the current one, one more than the two visible, so a row
		// sliding in during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		// Shifts the baseline so text is centred vertically on each row's centre.
		float textOffset = -(paint.descent() + paint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i sits i rows from the centre plus the current drag offset; only row 0 is black.
			canvas.drawText(text, centerX - labelWidth / 2,
					centerY + i * itemHeight + scrollOffset + textOffset, paint);
		}
		if (label != null) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label is left-aligned just past the right edge of the centred current item, a
			// quarter text size beyond it.
			canvas.drawText(label, centerX - labelWidth / 2 + paint.measureText(adapter.getItem(currentItem)) / 2
					+ TEXT_SIZE / 4, centerY + textOffset, paint);
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			isScrolling = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture once the wheel has
				// received the press.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move past touchSlop starts the drag and tells the scrolling listeners
			// once.
			if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrolling) {
				// Adds the movement since the previous event; a positive value means the finger
				// moved down.
				scrollOffset += event.getY() - lastY;
				// A finger moving down brings the previous items in.
				while (scrollOffset > itemHeight / 2f && (isCyclic || currentItem > 0)) {
					// With 48 px rows, an offset of 30 passes 24, drops to -18 and moves one item
					// back; a jump to 100 steps twice, leaving 4.
					scrollOffset -= itemHeight;
					setCurrentItem(currentItem - 1);
				}
				while (scrollOffset < -itemHeight / 2f
						&& (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
					scrollOffset += itemHeight;
					setCurrentItem(currentItem + 1);
				}
				// On a non-cyclic wheel the offset may not pull past the first or last item, so
				// the ends cannot be dragged beyond.
				if (!isCyclic) {
					if (currentItem == 0) {
						scrollOffset = Math.min(scrollOffset, 0);
					}
					if (currentItem == adapter.getItemsCount() - 1) {
						scrollOffset = Math.max(scrollOffset, 0);
					}
				}
				invalidate();
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				isScrolling = false;
				// No fling: the wheel stops on whatever item is current and the rows snap back
				// into line.
				scrollOffset = 0;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				float centerY = getHeight() / 2f;
				// Taps inside the middle band do nothing; above it go back one item, below it go
				// forward one.
				if (event.getY() < centerY - itemHeight / 2f) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > centerY + itemHeight / 2f) {
					setCurrentItem(currentItem + 1);
				}
			}
			break;
		}
		// Every event is consumed while the adapter has items, which is needed to keep receiving
		// MOVE and UP after DOWN.
		return true;
	}
}
