/*
 * Holds one policy or law record as plain strings, built empty or through one of the constructors.
 * Records are ordered by publishTime in reverse string order. Nothing here parses the time
 * strings, so the ordering follows their character order.
 */
package cn.com.solvitro.zcfg.data;

import java.io.Serializable;

/**
 * 政策法规bean
 */
public class PolicyLaws implements Serializable, Comparable<PolicyLaws> {

    /**
     * A fixed serial version keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7324752459121014792L;
    /**
     * 政策法规ID
     */
    private String id;
    /**
     * 政策法规标题
     */
    private String title;
    /**
     * 政策法规摘要
     */
    private String note;
    /**
     * 发布时间
     */
    private String publishTime;
    /**
     * 执行时间
     */
    private String executeTime;
    /**
     * 发布机关
     */
    private String publishDepart;
    /**
     * 发布文号
     */
    private String publishNum;

    public PolicyLaws() {
        super();
    }

    /**
     * Leaves id null, for records whose id is assigned later through setId.
     */
    public PolicyLaws(String title, String note, String publishTime, String executeTime, String publishDepart,
                      String publishNum) {
        super();
        this.title = title;
        this.note = note;
        this.publishTime = publishTime;
        this.executeTime = executeTime;
        this.publishDepart = publishDepart;
        this.publishNum = publishNum;
    }

    public PolicyLaws(String id, String title, String note, String publishTime, String executeTime,
                      String publishDepart, String publishNum) {
        super();
        this.id = id;
        this.title = title;
        this.note = note;
        this.publishTime = publishTime;
        this.executeTime = executeTime;
        this.publishDepart = publishDepart;
        this.publishNum = publishNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public String getPublishDepart() {
        return publishDepart;
    }

    public void setPublishDepart(String publishDepart) {
        this.publishDepart = publishDepart;
    }

    public String getPublishNum() {
        return publishNum;
    }

    public void setPublishNum(String publishNum) {
        this.publishNum = publishNum;
    }

    @Override
    public String toString() {
        // Lists every field, and null fields print as "null".
        return "PolicyLaws [id=" + id + ", title=" + title + ", note=" + note + ", publishTime=" + publishTime
                + ", executeTime=" + executeTime + ", publishDepart=" + publishDepart + ", publishNum=" + publishNum
                + "]";
    }

    /**
     * Compares the other record's publishTime against this one, which reverses the natural order,
     * so sorting puts the larger string first: with the values "b" and "a", the "b" record comes
     * first. A null publishTime on either side throws a NullPointerException.
     */
    public int compareTo(PolicyLaws another) {
        return another.getPublishTime().compareTo(publishTime);
    }
}
