/*
 * Mutable bean for one hotline row: name, number, and a flag whose boolean getter is isIsshow.
 */
package cn.com.solvitro.gengduo.data;

/**
 * 热线列表的一行：名称、号码、是否为主界面拨打的热线。
 */
public class HotLineGridInfo {
	private String name;
	private String hotline;
	private boolean isshow;

	public HotLineGridInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
