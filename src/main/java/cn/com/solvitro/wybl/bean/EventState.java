/*
 * Holds a message's state record as six plain strings (id, state, type, reason, result and a
 * path), each with a getter and setter, and implements Serializable.
 */
package cn.com.solvitro.wybl.bean;

import java.io.Serializable;

public class EventState implements Serializable {
	
	/**
	 * No field has an initializer, so each reads as null until set, unlike WyblBean, whose fields
	 * start as empty strings.
	 */
	private String msgid;
	private String state;
	private String fqtype;
	private String fqreason;
	private String msgresult;
	/**
	 * Stored as given; nothing here checks whether the path exists.
	 */
	private String path;
	
	
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFqtype() {
		return fqtype;
	}
	public void setFqtype(String fqtype) {
		this.fqtype = fqtype;
	}
	public String getFqreason() {
		return fqreason;
	}
	public void setFqreason(String fqreason) {
		this.fqreason = fqreason;
	}
	public String getMsgresult() {
		return msgresult;
	}
	public void setMsgresult(String msgresult) {
		this.msgresult = msgresult;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	
	
	

}
