package cn.com.solvitro.news.data;

import java.io.Serializable;

/**
 * One news note, filled by Gson from the getNewsnotesList and getNewsnotesBean responses.
 * createtime is in milliseconds since the epoch; note holds paragraphs separated by "\r\n".
 */
public class Ssp_newsnotes implements Serializable
{
	private String id;

	private String title;

	private long createtime;

	private String note;

	private String src;

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public long getCreatetime()
	{
		return createtime;
	}

	public String getNote()
	{
		return note;
	}

	public String getSrc()
	{
		return src;
	}

}
