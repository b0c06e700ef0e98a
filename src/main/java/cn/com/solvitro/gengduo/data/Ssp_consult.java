/*
 * Holds one consult record as plain fields with getters and setters, is Serializable so it can be
 * passed whole, and sorts by createtime. ConsultData saves and reloads every field except
 * issending, so that flag lives only in the object's own state.
 */
package cn.com.solvitro.gengduo.data;

import java.io.Serializable;

public class Ssp_consult implements Serializable, Comparable<Ssp_consult>{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4112608469573368726L;
	    private String id;//标识
	    private String desc;//内容
	    private String calltel;//联系人手机号码
	    private String type;//类型
	    private String medianame;//多媒体名称
	    private String mediapath;//多媒体路径
	    private String pathtype;//多媒体路径类型
	    /**
	     * Sort key for compareTo; ConsultData stores it as decimal text, and delData matches rows
	     * on that text.
	     */
	    private long createtime;//创建时间
	    private boolean issend;//是否发送
	    private String msgsourceid;//来源
	    private boolean issending;//是否正在发送
	    public Ssp_consult() {
		}
	    
	    /**
	     * Both constructors leave msgsourceid, medianame, mediapath and pathtype null; this one
	     * also leaves issending false.
	     */
	    public Ssp_consult(String id, String desc, String calltel, String type,
	    		long createtime, boolean issend) {
			super();
			this.id = id;
			this.desc = desc;
			this.calltel = calltel;
			this.type = type;
			this.createtime = createtime;
			this.issend = issend;
		}
	    
	    public Ssp_consult(String id, String desc, String calltel, String type,
	    		long createtime, boolean issend, boolean issending) {
			super();
			this.id = id;
			this.desc = desc;
			this.calltel = calltel;
			this.type = type;
			this.createtime = createtime;
			this.issend = issend;
			this.issending = issending;
		}

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getCalltel() {
			return calltel;
		}
		public void setCalltel(String calltel) {
			this.calltel = calltel;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}

		public String getMsgsourceid() {
			return msgsourceid;
		}
		public void setMsgsourceid(String msgsourceid) {
			this.msgsourceid = msgsourceid;
		}

		public String getMedianame() {
			return medianame;
		}

		public void setMedianame(String medianame) {
			this.medianame = medianame;
		}

		public String getMediapath() {
			return mediapath;
		}

		public void setMediapath(String mediapath) {
			this.mediapath = mediapath;
		}

		public String getPathtype() {
			return pathtype;
		}

		public void setPathtype(String pathtype) {
			this.pathtype = pathtype;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}

		public boolean isIssend() {
			return issend;
		}

		public void setIssend(boolean issend) {
			this.issend = issend;
		}

		public boolean isIssending() {
			return issending;
		}

		public void setIssending(boolean issending) {
			this.issending = issending;
		}

		/**
		 * Boxes createtime and compares ascending, so 100 sorts before 200 and equal times give 0;
		 * a null argument throws NullPointerException. equals is not overridden, so two records
		 * with the same time compare as 0 but are not equal.
		 */
		@Override
		public int compareTo(Ssp_consult another) {
			/*对Ssp_consult按照createtime排序*/
			return ((Long) this.createtime).compareTo(another.createtime);
		}
	    
	}
