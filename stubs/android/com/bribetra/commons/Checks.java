// Stand-in for the image/template engine's commons Checks: only the member RawImageUtils calls.
package com.bribetra.commons;

public class Checks {

	public static void checkNotNull(String name, Object value) {
		if (value == null) {
			throw new NullPointerException(name + " must not be null");
		}
	}
}
