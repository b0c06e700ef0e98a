/*
 * Carries one reported event as strings only: ids, type, description, picture, voice and video
 * paths, coordinates, creation time, voice length, parent id, send state, score and the handled
 * picture path. Each has a plain getter and setter and no checks, and the class implements
 * Serializable so it can pass through Java serialization.
 */
package cn.com.solvitro.wybl.bean;

import java.io.Serializable;

public class WyblBean implements Serializable{
	/**
	 * id has no initializer and starts null, while every other field starts as "". Code testing
	 * for "not set" must handle both null and empty.
	 */
	private String id;
	/**
	 * The setters store any value, null included; the required marks in the field notes are not
	 * checked in this class.
	 */
	private String eventid=""; // 事件外网id 必填
	private String eventtype=""; //事件类型 必填

	private String eventtaskcode=""; // 检信用户编码
	private String msgsrcid="";// 消息来源ID  0表示APP
	private String desc="";//描述
	private String picpath="";//上传图片
	private String voicepath="";//音频文件
	private String videopath="";//视频文件
	/**
	 * Coordinates are kept as text, so callers parse them before doing any arithmetic.
	 */
	private String coordx="";//平台编码 坐标x  
	private String coordy="";//平台编码 坐标y
	/**
	 * Kept as a string with no format or time check; the "earlier than now" rule in its note is
	 * not enforced here.
	 */
	private String createdate="";//事件触发时间 应小于当前时间  必填
	/**
	 * Also a string; nothing here checks that it is greater than zero.
	 */
	private String voicelength="";  //音频长度   大于0
	private String parentid="";//子类id 引导上报格式如2.1.x事件类型有子类的事件必填
	/**
	 * Free text with no fixed set of values in this class.
	 */
	private String sendstate="";
	private String score="";
	private String dealpicpath="";//处理后的图片
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public String getEventtaskcode() {
		return eventtaskcode;
	}
	public void setEventtaskcode(String eventtaskcode) {
		this.eventtaskcode = eventtaskcode;
	}
	public String getMsgsrcid() {
		return msgsrcid;
	}
	public void setMsgsrcid(String msgsrcid) {
		this.msgsrcid = msgsrcid;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getVoicepath() {
		return voicepath;
	}
	public void setVoicepath(String voicepath) {
		this.voicepath = voicepath;
	}
	public String getVideopath() {
		return videopath;
	}
	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}
	public String getCoordx() {
		return coordx;
	}
	public void setCoordx(String coordx) {
		this.coordx = coordx;
	}
	public String getCoordy() {
		return coordy;
	}
	public void setCoordy(String coordy) {
		this.coordy = coordy;
	}
	
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getEventtype() {
		return eventtype;
	}
	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getSendstate() {
		return sendstate;
	}
	public void setSendstate(String sendstate) {
		this.sendstate = sendstate;
	}
	

	public String getVoicelength() {
		return voicelength;
	}
	public void setVoicelength(String voicelength) {
		this.voicelength = voicelength;
	}

   

	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getDealpicpath() {
		return dealpicpath;
	}
	public void setDealpicpath(String dealpicpath) {
		this.dealpicpath = dealpicpath;
	}
	
}
