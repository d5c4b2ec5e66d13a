package org.apache.commons.mail;

/**
 * Base of the mail types: holds the message content and its MIME type; each type sets its message
 * through setMsg.
 */
public abstract class Email {

    protected Object content;

    protected String contentType;

    public abstract Email setMsg(String aMsg) throws EmailException;

    public void setContent(Object content, String type) {
        this.content = content;
        this.contentType = type;
    }
}
