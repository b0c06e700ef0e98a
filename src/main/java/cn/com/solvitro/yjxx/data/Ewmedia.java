package cn.com.solvitro.yjxx.data;

/**
 * One media attachment of an early warning, filled by Gson from the getEwMedia response. path is
 * relative to the server base path; mediatype is the file extension.
 */
public class Ewmedia {
	private String mediatype;
	private String path;

	public String getMediatype() {
		return mediatype;
	}

	public String getPath() {
		return path;
	}
}
