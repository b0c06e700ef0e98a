package cn.com.solvitro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.solvitro.onoff.OnChangedListener;

/**
 * On/off switch: a tap flips the state, then tells the listener the new state.
 */
public class SwitchButton extends View implements View.OnClickListener {
	private boolean nowChoose = false;
	private OnChangedListener changedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		invalidate();
	}

	public boolean isNowChoose() {
		return nowChoose;
	}

	public void setOnChangeListener(OnChangedListener listener) {
		changedListener = listener;
	}

	@Override
	public void onClick(View v) {
		setNowChoose(!nowChoose);
		if (changedListener != null) {
			changedListener.OnChanged(nowChoose, this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(nowChoose ? Color.rgb(0x4c, 0xaf, 0x50) : Color.rgb(0xbd, 0xbd, 0xbd));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		float r = h / 2 - 3;
		canvas.drawCircle(nowChoose ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}
