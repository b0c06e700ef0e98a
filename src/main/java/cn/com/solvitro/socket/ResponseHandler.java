/*
 * A SAX handler that keeps the text of the resultCode element. startDocument resets the code to
 * "", so getresultCode returns "" after a response that has no such element.
 */
package cn.com.solvitro.socket;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//上传文件后服务端应答的处理
public class ResponseHandler extends DefaultHandler {

	// -------------------------------------------------------------
	//	<response><resultCode>0000</resultCode></response>  0000|成功
	// -------------------------------------------------------------

	private String resultCode;

	/**
	 * Text is accumulated because SAX may deliver one element's text in several characters calls.
	 */
	private StringBuilder builder = new StringBuilder();

	public String getresultCode() {
		return this.resultCode;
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
		// 未开启命名空间时localName为空，取qName
		String name = localName.length() > 0 ? localName : qName;
		if (name.equalsIgnoreCase("resultCode")) {
			resultCode = builder.toString().trim();
		}
		// Clearing after every end tag keeps text between elements from being added to the next
		// element's value.
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		resultCode = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		builder.setLength(0);
	}

}
