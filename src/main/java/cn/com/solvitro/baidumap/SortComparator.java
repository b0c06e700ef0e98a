/*
 * Orders points by their int distance field, smallest first, using Integer.compare.
 */
package cn.com.solvitro.baidumap;

import java.util.Comparator;

/**
 * 按距离排序，最近的在前
 */
public class SortComparator implements Comparator<MyCloudPoint> {

	@Override
	public int compare(MyCloudPoint a, MyCloudPoint b) {
		return Integer.compare(a.distance, b.distance);
	}
}
