package cn.com.solvitro.main;

/**
 * One main-menu item: its label, its drawable name, its default position and whether it is shown.
 */
public class GridInfo {
	private String text;
	private String drawsrcname;
	private int index;
	private boolean isshow;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDrawsrcname() {
		return drawsrcname;
	}

	public void setDrawsrcname(String drawsrcname) {
		this.drawsrcname = drawsrcname;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
