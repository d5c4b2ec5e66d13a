package org.apache.a.a;

import java.util.Random;

final class d {
	
	private final static Random a = new Random();

	/**
	 * Throws with name as the message when value is null.
	 */
	static void a(final Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name);
		}
	}

	/**
	 * True for null or empty; b is its exact negation.
	 */
	static boolean a(final String str) {
		return (str == null) || (str.length() == 0);
	}

	static boolean b(final String str) {
		return (str != null) && (str.length() > 0);
	}


}
