/*
 * A plain data holder for one daily question. Its fields are read and written only through the
 * accessors. explainpath and createtime have no setters, so they hold whatever Gson's reflection
 * or the loading code put there, and otherwise their defaults.
 */
package cn.com.solvitro.mryt.data;

import java.io.Serializable;

/**
 * 每日一题：Gson从getDayTopic/getDayTopicOneDay填充，并存于表t_daytopic（DaytopicData）。
 * optiontype 1为文字选项、2为图片选项；fbtime为yyyy-MM-dd；selectNum -1未答、0已答；
 * 多选题的result为正确选项按A到D的顺序以"%_%"相连。
 */
public class Ssp_Daytopic implements Serializable {

	private String id;
	private String topic;
	private String result;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	private int optiontype;
	private String fbtime;
	/**
	 * The default int is 0, which means "answered". A question built without calling setSelectNum,
	 * or parsed without the field, reads as already answered, so -1 must be set explicitly.
	 */
	private int selectNum;
	private String explain;
	private String explainpath;
	private long createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public int getOptiontype() {
		return optiontype;
	}

	public void setOptiontype(int optiontype) {
		this.optiontype = optiontype;
	}

	public String getFbtime() {
		return fbtime;
	}

	public void setFbtime(String fbtime) {
		this.fbtime = fbtime;
	}

	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getExplainpath() {
		return explainpath;
	}

	public long getCreatetime() {
		return createtime;
	}
}
