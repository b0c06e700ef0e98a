/*
 * Serializable bean that carries four string values through plain getters and setters; nothing is
 * checked or converted, so each field stays null until it is set, and a score, for example, is
 * kept as text.
 */
package cn.com.solvitro.bean;

import java.io.Serializable;

public class BaseTop implements Serializable {
	private String name;
	private String las;
	private String call;
	private String score;
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getLas() {
		return las;
	}
	public void setLas(String las) {
		this.las = las;
	}
	public String getCall() {
		return call;
	}
	public void setCall(String call) {
		this.call = call;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	

}
