/*
 * Collects, through SAX callbacks, a result code and a list of state records from one reply
 * document. Character data builds up in a shared buffer that each end tag reads and then clears. A
 * stateMsg start tag opens a fresh EventState, the msgid, state, fqtype, fqreason and msgresult
 * end tags fill it, and the stateMsg end tag appends it to the list. The getters return these
 * results once the parse has finished.
 */
package cn.com.solvitro.wybl.handler;

import cn.com.solvitro.wybl.bean.EventState;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//获取结果信息的处理
public class MsgStateHandler extends DefaultHandler {

	// -------------------------------------------------------------
	//	返回 resultCode
	//	stateMsg 节点 下 msgid|事件ID  state|状态  fqtype|类型  fqreason|驳回原因
	// -------------------------------------------------------------

    private String resultCode;
    /**
     * The record being filled; it is replaced at each stateMsg start tag, so the field tags land
     * in a record only when they sit inside a stateMsg, and each list entry is a distinct object.
     */
    private EventState eState;

    /**
     * SAX may split one text node across several characters calls, so the pieces are appended here
     * and read only at the end tag.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Not cleared in startDocument, so a second parse with the same handler appends to the entries
     * of the first.
     */
    private ArrayList<EventState> statelist = new ArrayList<EventState>();

    public String getresultCode() {
        return this.resultCode;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<EventState> getTaskList() {
        return statelist;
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
        } else if (localName.equalsIgnoreCase("msgid")) {
            eState.setMsgid(builder.toString());
        } else if (localName.equalsIgnoreCase("state")) {
            eState.setState(builder.toString());
        } else if (localName.equalsIgnoreCase("fqtype")) {
            eState.setFqtype(builder.toString());
        } else if (localName.equalsIgnoreCase("fqreason")) {
            eState.setFqreason(builder.toString());
        } else if (localName.equalsIgnoreCase("msgresult")) {
            eState.setMsgresult(builder.toString());
        }

        // stateMsg 节点结束，加入列表
        if (localName.equalsIgnoreCase("stateMsg")) {
            // Checked apart from the field chain, since stateMsg is not a field name; its own text
            // is discarded by the reset below.
            statelist.add(eState);
        }

        // Runs after every end tag, matched or not; characters that arrive between an end tag and
        // the next start tag still count toward the next value, e.g. a newline and two spaces
        // followed by 5 give msgid that whitespace plus 5.
        builder.setLength(0);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // With no resultCode element in the document, the getter returns the empty string rather
        // than null.
        resultCode = "";

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (localName.equalsIgnoreCase("stateMsg")) {
            eState = new EventState();

        }

    }

}
