/*
 * Collects, through SAX callbacks, a result code, a list of reply records, a list of
 * handling-result records and the text of a media element. Character data builds up in one shared
 * buffer that each end tag reads and clears. A reolyMsg start tag opens a ReplyBean and a
 * reclogMsg start tag opens a DealWithBean; desc and createtime fill the first, msgdealresult and
 * finishtime fill the second, and each matching end tag appends its record to its own list.
 */
package cn.com.solvitro.wybl.handler;

import cn.com.solvitro.wybl.bean.DealWithBean;
import cn.com.solvitro.wybl.bean.ReplyBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//获取回复信息的处理
public class ReplyHandler extends DefaultHandler {

	// -------------------------------------------------------------
	//	返回 resultCode
	//	回复内容 根节点：reolyMsg 下： desc| 回复内容  createtime|回复时间  
	//  多媒体信息在 media 节点下
	//	处理结果 根节点：reclogMsg 下： msgdealresult |业务办理结果  finishtime|办结时间
	// -------------------------------------------------------------

    private String resultCode;
    private ReplyBean reply;
    /**
     * Current handling-result record; msgdealresult and finishtime are written into it, so they
     * must sit inside reclogMsg, the only place it is created.
     */
    private DealWithBean dwith;
    /**
     * Holds the text of the last media element only, since each media end tag overwrites it; the
     * buffer is cleared at every end tag, so if media has child elements only the text after its
     * last child remains.
     */
    private String mediastr;

    private StringBuilder builder = new StringBuilder();
    private ArrayList<ReplyBean> replylist = new ArrayList<ReplyBean>();
    /**
     * Neither list is cleared at startDocument, so a reused handler keeps entries from earlier
     * parses; the getters return these live lists.
     */
    private ArrayList<DealWithBean> resultlist = new ArrayList<DealWithBean>();

    public String getresultCode() {
        return this.resultCode;
    }

    public String getMedia() {
        return mediastr;
    }

    public ArrayList<ReplyBean> getReplyList() {
        return replylist;
    }

    public ArrayList<DealWithBean> getResultList() {
        return resultlist;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("resultCode")) {
            resultCode = builder.toString();
        } else if (localName.equalsIgnoreCase("desc")) {
            // desc and createtime must appear inside reolyMsg, because reply is only created at
            // that start tag.
            reply.setReplytxt(builder.toString());
        } else if (localName.equalsIgnoreCase("createtime")) {
            reply.setCreatetime(builder.toString());
        } else if (localName.equalsIgnoreCase("createtime")) {
            reply.setCreatetime(builder.toString());
        } else if (localName.equalsIgnoreCase("msgdealresult")) {
            dwith.setDealresult(builder.toString());
        } else if (localName.equalsIgnoreCase("finishtime")) {
            dwith.setFinishtime(builder.toString());
        } else if (localName.equalsIgnoreCase("media")) {
            mediastr = builder.toString();
        }

        // reolyMsg / reclogMsg 节点结束，加入对应列表
        if (localName.equalsIgnoreCase("reolyMsg")) {
            replylist.add(reply);
        }

        // Checked separately from reolyMsg, so a document may interleave both kinds of block; each
        // end tag closes only its own record.
        if (localName.equalsIgnoreCase("reclogMsg")) {
            resultlist.add(dwith);
        }

        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // Only resultCode is reset per document; mediastr keeps the previous parse's value until a
        // new media end tag arrives.
        resultCode = "";

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("reolyMsg")) {
            reply = new ReplyBean();

        }

        if (localName.equalsIgnoreCase("reclogMsg")) {
            dwith = new DealWithBean();

        }

    }

}
