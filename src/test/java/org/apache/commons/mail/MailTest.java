/*
 * One test drives a single SimpleEmail, setting a good message first so that each rejected message
 * can be checked against the content it leaves in place.
 */
package org.apache.commons.mail;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The plain-text mail: setMsg sets its content as text/plain and turns down an empty message. */
public class MailTest {

    @Test
    public void setsPlainTextAndRejectsEmpty() throws EmailException {
        SimpleEmail mail = new SimpleEmail();
        assertSame(mail, mail.setMsg("hello"));
        assertEquals("hello", mail.content);
        assertEquals("text/plain", mail.contentType);

        for (String empty : new String[]{"", null}) {
            try {
                mail.setMsg(empty);
                // This line runs only if setMsg did not throw; fail throws AssertionError, which
                // the catch of EmailException lets through.
                fail("accepted " + empty);
            } catch (EmailException expected) {
                assertEquals("hello", mail.content);
            }
        }
    }
}
