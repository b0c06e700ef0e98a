/*
 * Builds request XML strings with JDOM: a root request element holding type and path children,
 * plus a size child in the upload form, serialized by XMLOutputter.
 */
package cn.com.solvitro.socket;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * 构造发送到服务端的请求Xml
 * 
 * 
 */
public class SendRequest {

	/**
	 * Children go in the order type, path, size, so the server sees the file size after the path;
	 * the filename argument becomes the path element's text.
	 */
	public static String sendRequest(String type, String filename,
			String filesize) {
		// 准备要发送的字符串(Xml)
		Document Doc = new Document();
		Element rootEle = new Element("request"); // 创建根节点request
		Doc.setRootElement(rootEle); // 将节点request添加到文档中
		// 头文件
		Element eleType = new Element("type");
		eleType.setText(type);
		Element eleFilename = new Element("path");
		eleFilename.setText(filename);
		Element eleFilesize = new Element("size");
		eleFilesize.setText(filesize);
		rootEle.addContent(eleType);
		rootEle.addContent(eleFilename);
		rootEle.addContent(eleFilesize);
		XMLOutputter xmlOut = new XMLOutputter();
		return xmlOut.outputString(Doc);

	}



	/**
	 * Same layout as sendRequest without the size child, giving a request with only type and path.
	 */
	public static String getRequest(String type, String filename) {
		Document Doc = new Document();
		Element rootEle = new Element("request"); // 创建根节点request
		Doc.setRootElement(rootEle); // 将节点request添加到文档中
		// 头文件
		Element eleType = new Element("type");
		eleType.setText(type);
		Element eleFilename = new Element("path");
		eleFilename.setText(filename);
		rootEle.addContent(eleType);
		rootEle.addContent(eleFilename);
		XMLOutputter xmlOut = new XMLOutputter();
		return xmlOut.outputString(Doc);	}
}
