/*
 * Callback interface reporting a switch's new checked state and its view.
 */
package cn.com.solvitro.onoff;

import android.view.View;

/**
 * 开关状态改变侦听
 * 
 * 
 */
public interface OnChangedListener {
	public void OnChanged(boolean checkState, View v);
}
