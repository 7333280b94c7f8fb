package com.app.sys;

/**
 * Result of a barcode scan: the scanned text, or null when nothing was scanned.
 */
public class IntentResult {

	private final String contents;

	IntentResult() {
		this(null);
	}

	IntentResult(String contents) {
		this.contents = contents;
	}

	public String getContents() {
		return contents;
	}
}
