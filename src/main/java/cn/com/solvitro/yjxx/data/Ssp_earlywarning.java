package cn.com.solvitro.yjxx.data;

/**
 * One early warning, filled by Gson from the getEarlywarningList and getEarlywarningBean
 * responses. createtime is in milliseconds since the epoch; note holds paragraphs separated by
 * "\r\n"; coordinates lists the warning points as "[(lng,lat);(lng,lat)]".
 */
public class Ssp_earlywarning {
	private String id;
	private String title;
	private long createtime;
	private String note;
	private String src;
	private String coordinates;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getCreatetime() {
		return createtime;
	}

	public String getNote() {
		return note;
	}

	public String getSrc() {
		return src;
	}

	public String getCoordinates() {
		return coordinates;
	}
}
