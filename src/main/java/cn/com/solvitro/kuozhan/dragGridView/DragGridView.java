/*
 * Lets the user drag a grid item to a new place. A long press records the item's position and
 * takes a picture of it. Each later touch updates the finger point that dispatchDraw draws the
 * picture at. On release, drop hands the start position and the position under the finger to the
 * DragAdapter's exchange.
 */
package cn.com.solvitro.kuozhan.dragGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items can be moved: a long press picks the item up, its picture follows the
 * finger, and on the drop the DragAdapter moves it to the item under the finger.
 */
public class DragGridView extends GridView {
	/**
	 * INVALID_POSITION means no drag is in progress, and onTouchEvent then leaves every event to
	 * the normal GridView handling.
	 */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	/**
	 * The last touch point in grid coordinates. It is stored on every event before GridView
	 * handles the event, so startDrag, which runs from the long-press callback inside that
	 * handling, sees where the finger is.
	 */
	private int lastX, lastY;
	/**
	 * The finger's offset from the item's top-left corner. For example, a finger at (130,220) on
	 * an item at left 100, top 200 gives (30,20). The picture is then drawn at (lastX-30,
	 * lastY-20), so it keeps the same spot under the finger.
	 */
	private int offsetX, offsetY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	private void startDrag(View view, int position) {
		dragPosition = position;
		offsetX = lastX - view.getLeft();
		offsetY = lastY - view.getTop();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(dragBitmap));
		}
		// Stops an enclosing scroll container from taking over the move events while the item is
		// being dragged.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// pointToPosition gives INVALID_POSITION when the finger is released between or
			// outside the items, so drop ends the drag without an exchange.
			drop(pointToPosition(lastX, lastY));
			break;
		case MotionEvent.ACTION_CANCEL:
			drop(INVALID_POSITION);
			break;
		}
		return true;
	}

	private void drop(int target) {
		int from = dragPosition;
		// The drag state is cleared before the adapter is called, so a redraw triggered by the
		// exchange no longer paints the floating picture.
		dragPosition = INVALID_POSITION;
		dragBitmap = null;
		invalidate();
		if (target != INVALID_POSITION && getAdapter() instanceof DragAdapter) {
			((DragAdapter) getAdapter()).exchange(from, target);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The picture is drawn after the children so it floats above them.
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, null);
		}
	}
}
