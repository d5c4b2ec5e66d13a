package org.apache.a.a;

/**
 * This class is used to send simple text emails.
 */
public class e extends b {
	@Override
	public b g(String aMsg) throws c {
		// Null or empty messages are rejected before any content is set.
		if (d.a(aMsg)) {
			throw new c("Invalid message supplied");
		}
		a((Object) aMsg, "text/plain");
		return this;
	}
}
