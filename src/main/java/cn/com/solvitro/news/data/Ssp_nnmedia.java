/*
 * A serializable bean for one media attachment of a news item. It holds an id, a name, a
 * server-relative path, a path type, a media type, a long creation time and a link back to its
 * owning Ssp_newsnotes. The detail screen fills a list of these from JSON with Gson.
 */
package cn.com.solvitro.news.data;

import java.io.Serializable;

public class Ssp_nnmedia implements Serializable
{
	private String id;

	private String medianame;

	/**
	 * The detail screen appends this to the server-path string resource to build the image
	 * download address.
	 */
	private String mediapath;

	private String pathtype;

	/**
	 * The detail screen compares this case-insensitively against jpg, jpeg, png, bmp and gif, and
	 * downloads only entries that match.
	 */
	private String mediatype;

	private long createtime;

	private Ssp_newsnotes newsnotes;
	
	public Ssp_nnmedia() {
	}

	public Ssp_nnmedia(String id) {
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getMedianame()
	{
		return medianame;
	}

	public void setMedianame(String medianame)
	{
		this.medianame = medianame;
	}

	public String getMediapath()
	{
		return mediapath;
	}

	public void setMediapath(String mediapath)
	{
		this.mediapath = mediapath;
	}

	public String getPathtype()
	{
		return pathtype;
	}

	public void setPathtype(String pathtype)
	{
		this.pathtype = pathtype;
	}

	public String getMediatype()
	{
		return mediatype;
	}

	public void setMediatype(String mediatype)
	{
		this.mediatype = mediatype;
	}

	public long getCreatetime()
	{
		return createtime;
	}

	public void setCreatetime(long createtime)
	{
		this.createtime = createtime;
	}

	public Ssp_newsnotes getNewsnotes()
	{
		return newsnotes;
	}

	public void setNewsnotes(Ssp_newsnotes newsnotes)
	{
		this.newsnotes = newsnotes;
	}

}
