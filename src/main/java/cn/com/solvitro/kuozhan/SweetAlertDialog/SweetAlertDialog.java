/*
 * Builds the alert from the sweet_alert_dialog layout and exposes chained setters that return the
 * dialog itself. Both buttons route to one onClick, which picks the cancel or confirm listener by
 * the view clicked and otherwise dismisses the dialog.
 */
package cn.com.solvitro.kuozhan.SweetAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.solvitro.ssp.shengzhou.R;

/**
 * Alert dialog with a title, an optional content text, a confirm button and an optional cancel
 * button. The progress type shows a spinner instead of the confirm button. A button without a
 * listener closes the dialog; with a listener, the listener decides.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	private TextView mTitleTextView;
	private TextView mContentTextView;
	private Button mCancelButton;
	private Button mConfirmButton;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context) {
		// Type 0 is not PROGRESS_TYPE, so the plain constructor gives a dialog with a confirm
		// button and no spinner.
		this(context, 0);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		// Must come before setContentView; a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		mTitleTextView = (TextView) findViewById(R.id.sweet_title_text);
		mContentTextView = (TextView) findViewById(R.id.sweet_content_text);
		mCancelButton = (Button) findViewById(R.id.sweet_cancel_button);
		mConfirmButton = (Button) findViewById(R.id.sweet_confirm_button);
		mCancelButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		// The progress type swaps the confirm button for the spinner; the cancel button is left as
		// the layout has it.
		if (alertType == PROGRESS_TYPE) {
			((ProgressBar) findViewById(R.id.sweet_progress)).setVisibility(View.VISIBLE);
			mConfirmButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null text hides the view, so setTitleText(null) or setContentText(null) removes that line
	 * from the dialog.
	 */
	private static void showText(TextView view, String text) {
		view.setText(text);
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public SweetAlertDialog setTitleText(String text) {
		showText(mTitleTextView, text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		showText(mContentTextView, text);
		return this;
	}

	/**
	 * Only changes the label; whether the cancel button is shown is set separately with
	 * showCancelButton.
	 */
	public SweetAlertDialog setCancelText(String text) {
		mCancelButton.setText(text);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmButton.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Every view other than the cancel button is treated as confirm.
		OnSweetClickListener listener = v == mCancelButton ? mCancelClickListener
				: mConfirmClickListener;
		// A listener replaces the default dismiss, so it must call dismiss itself if the dialog
		// should close.
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
