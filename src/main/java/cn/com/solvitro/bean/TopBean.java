/*
 * Gson-filled reply with getters only; a missing key leaves its field null.
 */
package cn.com.solvitro.bean;

import java.util.List;

/**
 * 积分排行(getTop)的应答：tops为本页排行，mineTop为本人的排名。字段名即JSON键名(Gson)。
 */
public class TopBean {

	private List<Top> tops;
	private Top mineTop;

	public List<Top> getTops() {
		return tops;
	}

	public Top getMineTop() {
		return mineTop;
	}
}
