package com.app.http;

/**
 * Result of one HTTP call: the status code (the HTTP status, or 103/104/105/504 for a connection,
 * protocol, I/O or timeout failure) and the body or error message.
 */
public class AjaxStatus {

	private int code = 0;
	private String content = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
