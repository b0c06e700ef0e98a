/*
 * Tests xmlhelp.resultcode on reply strings: a reply with a result element under a root element
 * yields its resultCode and fills the message id and score, while a bare result root, truncated
 * XML or an empty string yields null.
 */
package cn.com.solvitro.wybl.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report reply decides whether a report was accepted and which id its files go under. */
@RunWith(RobolectricTestRunner.class)
public class XmlhelpTest {

    @Test
    public void readsTheResultOfAReportReply() {
        xmlhelp x = new xmlhelp();
        // resultcode returns only the code; msgId and score stay on the same instance and are read
        // back through its getters after the call.
        String code = x.resultcode("<root><result><resultCode>1</resultCode><resultMessage>ok</resultMessage>"
                + "<msgId>20261217001</msgId><partId>7</partId><score>2</score></result></root>");
        assertEquals("1", code);
        assertEquals("20261217001", x.getEventid());
        assertEquals("2", x.getScore());
    }

    @Test
    public void aBareResultRootIsNoAnswer() {
        assertNull(new xmlhelp().resultcode("<result><resultCode>1</resultCode></result>"));
    }

    @Test
    public void aReplyThatIsNoXmlIsNoAnswer() {
        assertNull(new xmlhelp().resultcode("<root><result><resultCode>1</resultCode>"));
        assertNull(new xmlhelp().resultcode(""));
    }
}
