// Stand-in for the template engine's AnsiIsoException (unchecked): an engine error with its code.
package com.bribetra.iengine.ansiiso;

public class AnsiIsoException extends RuntimeException {
	public int errorCode;

	public AnsiIsoException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
