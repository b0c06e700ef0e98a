/*
 * Parses an XML reply string with DOM and reads the fields of its result element. resultcode
 * returns the text of resultCode and, as side effects, stores resultMessage, msgId, partId and
 * score in fields that the getters expose, so the getters reflect only a resultcode call made
 * before them. Only direct children of the root named result are searched, and only their direct
 * children are matched.
 */
package cn.com.solvitro.wybl.tool;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class xmlhelp {

    /**
     * These four fields are filled by resultcode and never reset, so a later reply that lacks one
     * of the elements leaves the value from an earlier call in place.
     */
    private String Msg;
    private String Eventid;
    private String Partid;
    private String score;

    public String resultcode(String xmlStr) {
        /*
         * 1. 创建解析工厂 2.通过工厂创建解析器 3. 获取xml文档对象
         */
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();

        // 禁止 DOCTYPE，防止外部实体注入
        try {
            // The feature makes any document carrying a DOCTYPE declaration fail to parse; if the
            // factory does not support it, the exception is only logged and parsing goes on
            // without it.
            documentBuilderFactory.setFeature(
                    "http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        DocumentBuilder documentBuilder = null;

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // The string is encoded with the platform default charset before the parser sees it.
        byte[] by = xmlStr.getBytes();
        ByteArrayInputStream byteIn = new ByteArrayInputStream(by);

        Document doc = null;

        try {
            doc = documentBuilder.parse(byteIn);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A reply that is no XML carries no result code.
        if (doc == null) {
            return null;
        }

        Element root = doc.getDocumentElement();

        // 获取根元素下的所有子结点
        NodeList result = root.getChildNodes();

        // Stays null when no resultCode element is found, so the caller gets null both for
        // unparseable input and for a result without a code.
        String resultCode = null;

        // 遍历子结点
        for (int i = 0; i < result.getLength(); i++) {
            // Whitespace between elements comes back as text nodes named #text, which match none
            // of the names below.
            Node node = result.item(i);

            // 如果结点名字为result
            if (node.getNodeName().equalsIgnoreCase("result")) {
                // 用NodeList数组存储该结点下所有的子结点
                NodeList news = node.getChildNodes();

                // 遍历所有子结点
                for (int k = 0; k < news.getLength(); k++) {
                    // Each child is read in its own try, so a failing element, such as an empty
                    // resultCode whose getFirstChild is null, is logged and skipped while later
                    // siblings are still read.
                    try {
                        // 获取子结点
                        Node result0 = news.item(k);

                        // 如果结点名字为resultCode
                        if (result0.getNodeName().equalsIgnoreCase("resultCode")) {
                            // 获取结点值
                            resultCode = result0.getFirstChild().getNodeValue();
                        }
                        // The names differ, so at most one of these ifs matches per child; a
                        // repeated element overwrites the earlier value, so the last one wins.
                        if (result0.getNodeName().equalsIgnoreCase(
                                "resultMessage")) {
                            // 获取结点值.
                            Msg = result0.getFirstChild().getNodeValue();
                        }

                        if (result0.getNodeName().equalsIgnoreCase("msgId")) {
                            // 获取结点值.
                            Eventid = result0.getFirstChild().getNodeValue();
                        }
                        if (result0.getNodeName().equalsIgnoreCase("partId")) {
                            // 获取结点值.
                            Partid = result0.getFirstChild().getNodeValue();
                        }

                        if (result0.getNodeName().equalsIgnoreCase("score")) {
                            // 获取结点值.
                            score = result0.getFirstChild().getNodeValue();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return resultCode;
    }

    public String getMsg() {
        return Msg;
    }

    public String getEventid() {
        return Eventid;
    }

    public String getPartid() {
        return Partid;
    }

    public String getScore() {
        return score;
    }

    /**
     * Replaces the score read by resultcode until a later call finds a score element.
     */
    public void setScore(String score) {
        this.score = score;
    }


}
