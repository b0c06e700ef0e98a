package cn.com.solvitro.wybl.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's reports as getMsgList answers it (JSON): code "0" on success, count, and
 * the rows.
 */
public class MsgBean {
	private String code;
	private int count;
	private List<ResultBean> result;

	public String getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * One report: creation time (ms), status text, description, photo URLs and after-handling
	 * photo URLs (each joined by ';'), and the review steps.
	 */
	public static class ResultBean implements Serializable {
		private long createtime;
		private String status;
		private String eventdesc;
		private String urls;
		private String afterurls;
		private List<String> process;

		public long getCreatetime() {
			return createtime;
		}

		public String getStatus() {
			return status;
		}

		public String getEventdesc() {
			return eventdesc;
		}

		public String getUrls() {
			return urls;
		}

		public String getAfterurls() {
			return afterurls;
		}

		public List<String> getProcess() {
			return process;
		}
	}
}
