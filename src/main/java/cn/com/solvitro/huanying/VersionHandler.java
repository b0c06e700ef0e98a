/*
 * Streams a checkVersion XML reply through SAX callbacks and records whether the text of the
 * result element equals "true". Each element start resets the collected text; characters are
 * collected only inside result; the element end turns them into the boolean that getResult
 * reports.
 */
package cn.com.solvitro.huanying;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析checkVersion的应答：
 * <version><result>true</result><current>1.1</current></version>
 * result为true表示服务端有比客户端更新的版本。
 */
public class VersionHandler extends DefaultHandler {
	private boolean result = false;
	private boolean inResult = false;
	private StringBuilder text = new StringBuilder();

	public VersionHandler() {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Matching qName or localName makes it work whether the parser is namespace-aware or not.
		inResult = "result".equals(qName) || "result".equals(localName);
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inResult) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (inResult) {
			// Only "true" after trimming counts; any other text gives false, and a later result
			// element would overwrite an earlier one.
			result = "true".equals(text.toString().trim());
			inResult = false;
		}
	}

	/** 是否有新版本 */
	public boolean getResult() {
		return result;
	}
}
