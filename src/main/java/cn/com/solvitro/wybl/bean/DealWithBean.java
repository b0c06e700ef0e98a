/*
 * Holds the outcome of handling a report as three strings: the result text, the finish time and a
 * video or audio reference, each with a getter and setter. It implements Serializable so it can
 * pass through Java serialization.
 */
package cn.com.solvitro.wybl.bean;

import java.io.Serializable;

public class DealWithBean implements Serializable{
   
	private String dealresult; //处理结果
    private String finishtime;//处理时间（完结时间）
    /**
     * One string for either media type; no format or type is checked here.
     */
    private String mediaString;//视频或者音频
	
	public String getDealresult() {
		return dealresult;
	}
	public void setDealresult(String dealresult) {
		this.dealresult = dealresult;
	}
	public String getFinishtime() {
		return finishtime;
	}
	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}
	
	public String getMediaString() {
		return mediaString;
	}
	public void setMediaString(String mediaString) {
		this.mediaString = mediaString;
	}

}
