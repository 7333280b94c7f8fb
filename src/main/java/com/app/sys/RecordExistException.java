package com.app.sys;

/**
 * Thrown when a record (e.g. a journal account line) already exists or its data cannot be
 * taken; the message is shown to the user.
 */
public class RecordExistException extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordExistException(String message) {
		super(message);
	}
}
