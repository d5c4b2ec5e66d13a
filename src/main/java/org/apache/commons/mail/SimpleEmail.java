package org.apache.commons.mail;

/**
 * This class is used to send simple text emails.
 */
public class SimpleEmail extends Email {
	@Override
	public Email setMsg(String aMsg) throws EmailException {
		// Null or empty messages are rejected before any content is set.
		if (EmailUtils.isEmpty(aMsg)) {
			throw new EmailException("Invalid message supplied");
		}
		setContent(aMsg, "text/plain");
		return this;
	}
}
