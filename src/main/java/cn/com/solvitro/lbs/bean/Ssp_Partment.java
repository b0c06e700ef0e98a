package cn.com.solvitro.lbs.bean;

/**
 * 办事机构（服务器 getPartments 返回的 JSON 数组中的一项）
 */
public class Ssp_Partment {
	private String partname;// 机构名称
	private String location;// 地址
	private String hotline;// 联系电话
	private double lat;// 纬度
	private double log;// 经度

	public String getPartname() {
		return partname;
	}

	public String getLocation() {
		return location;
	}

	public String getHotline() {
		return hotline;
	}

	public double getLat() {
		return lat;
	}

	public double getLog() {
		return log;
	}
}
