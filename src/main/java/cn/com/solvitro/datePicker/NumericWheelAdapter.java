/*
 * Supplies the consecutive integers from minValue to maxValue to a wheel as text. Items are
 * addressed by index, counted from minValue, and each is formatted with the optional format string
 * or as a plain decimal number.
 */
package cn.com.solvitro.datePicker;

/**
 * Wheel items min..max, each written with format (e.g. "%02d") or as a plain number.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside 0..count-1 yield null rather than throwing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are measured: 0..59 with "%02d" gives "00" and "59", so 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}
