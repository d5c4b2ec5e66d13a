package org.apache.commons.mail;

import java.util.Random;

final class EmailUtils {
	
	private final static Random random = new Random();

	/**
	 * Throws with name as the message when value is null.
	 */
	static void notNull(final Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name);
		}
	}

	/**
	 * True for null or empty; isNotEmpty is its exact negation.
	 */
	static boolean isEmpty(final String str) {
		return (str == null) || (str.length() == 0);
	}

	static boolean isNotEmpty(final String str) {
		return (str != null) && (str.length() > 0);
	}


}
