package org.apache.a.a;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The plain-text mail: e.g sets its content as text/plain and turns down an empty message. */
public class MailTest {

    @Test
    public void setsPlainTextAndRejectsEmpty() throws c {
        e mail = new e();
        assertSame(mail, mail.g("hello"));
        assertEquals("hello", mail.a);
        assertEquals("text/plain", mail.b);

        for (String empty : new String[]{"", null}) {
            try {
                mail.g(empty);
                fail("accepted " + empty);
            } catch (c expected) {
                assertEquals("hello", mail.a);
            }
        }
    }
}
