/*
 * Gson-filled name and phone pair, read-only with no setters.
 */
package cn.com.solvitro.gengduo.data;

/**
 * 一条服务热线(getWorkHotline返回的JSON数组元素)。
 */
public class Ssp_Workhotline {
	private String name;// 名称
	private String phone;// 号码

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
