package org.apache.a.a;

/**
 * Base of the mail types: holds the message content and its MIME type; each type sets its message
 * through g.
 */
public abstract class b {

    protected Object a;

    protected String b;

    public abstract b g(String aMsg) throws c;

    public void a(Object content, String type) {
        this.a = content;
        this.b = type;
    }
}
