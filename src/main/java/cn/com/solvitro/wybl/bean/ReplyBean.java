/*
 * Holds one reply as strings: its text, creation time and the reporter's media file path, each
 * with a getter and setter, and implements Serializable.
 */
package cn.com.solvitro.wybl.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable{
	
	private String replytxt;  //回复内容
	private String createtime; //回复时间
	/**
	 * A single path string; whether it points to audio, video or an image is not recorded here.
	 */
	private String mediapath;//多媒体文件 上报人信息的多媒体文件

	
	public String getReplytxt() {
		return replytxt;
	}
	public void setReplytxt(String replytxt) {
		this.replytxt = replytxt;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getMediapath() {
		return mediapath;
	}
	public void setMediapath(String mediapath) {
		this.mediapath = mediapath;
	}

    
}
