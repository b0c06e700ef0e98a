/*
 * Mutable holder for a label and pakageName; it has setters but no getters.
 */
package cn.com.solvitro.gengduo.data;

/**
 * 已安装的分享插件：应用名和包名。
 */
public class PluginBean {
	private String label;
	private String pakageName;

	public PluginBean() {
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}
}
