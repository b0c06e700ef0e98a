package cn.com.solvitro.wybl.bean;

import java.io.Serializable;

/**
 * A local media file: its path and, for a voice clip, its length in milliseconds as text.
 */
public class MediafileBean implements Serializable {
	private String path;
	private String filelength;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilelength() {
		return filelength;
	}

	public void setFilelength(String filelength) {
		this.filelength = filelength;
	}
}
