/*
 * Turns numeric status codes into display text. Each getInstance call builds a fresh SparseArray
 * holding standard HTTP codes plus codes 103 to 106, which the request classes in this package
 * also use for local failures. getMessageStatus looks a code up in that table.
 */
package com.app.http;

import android.util.SparseArray;

/*
 * Class utuk cek status HTTP Code
 */

public class HttpStatusMessage {
	private SparseArray<String> map;
	
	/**
	 * Returns a new object every time, so each call rebuilds the whole table; nothing is shared
	 * between callers.
	 */
	public static HttpStatusMessage getInstance() {
		return new HttpStatusMessage();
	}
	
	private HttpStatusMessage() {
		this.init();
	}
	
	/**
	 * Public, so calling it again swaps in a freshly built map.
	 */
	public void init() {
		this.map = new SparseArray<String>();
		this.map.put(202, "Accepted");
		this.map.put(208, "Already Reported.");
		this.map.put(502, "Bad Gateway.");
		this.map.put(400, "Bad Request.");
		this.map.put(409, "Conflict.");
		this.map.put(100, "Continue.");
		this.map.put(201, "Created.");
		this.map.put(421, "Destination Locked.");
		this.map.put(417, "Expectation Failed.");
		this.map.put(424, "Failed Dependency.");
		this.map.put(403, "Forbidden.");
		this.map.put(302, "Found.");
		this.map.put(504, "Gateway Timeout.");
		this.map.put(410, "Gone.");
		this.map.put(505, "HTTP Version Not Supported.");
		this.map.put(226, "IM Used.");
		this.map.put(419, "Insufficient Space on Resource");
		this.map.put(507, "Insufficient Storage");
		this.map.put(500, "Internal Server Error.");
		this.map.put(411, "Length Required.");
		this.map.put(423, "Locked.");
		this.map.put(508, "Loop Detected");
		this.map.put(420, "420");
		this.map.put(405, "Method Not Allowed.");
		this.map.put(301, "Moved Permanently.");
		// 302 was already put above; SparseArray.put replaces it, so 302 reads Moved Temporarily.
		this.map.put(302, "Moved Temporarily.");
		this.map.put(207, "Multi-Status.");
		this.map.put(300, "Multiple Choices.");
		this.map.put(204, "No Content.");
		this.map.put(203, "Non-Authoritative Information.");
		this.map.put(406, "Not Acceptable.");
		this.map.put(510, "Not Extended.");
		this.map.put(404, "Not Found.");
		this.map.put(501, "Not Implemented.");
		this.map.put(304, "Not Modified.");
		this.map.put(200, "OK");
		this.map.put(206, "Partial Content.");
		this.map.put(402, "Payment Required.");
		this.map.put(412, "Precondition failed.");
		this.map.put(102, "Processing.");
		this.map.put(407, "Proxy Authentication Required.");
		this.map.put(413, "Request Entity Too Large.");
		this.map.put(408, "Request Timeout.");
		this.map.put(414, "Request-URI Too Long.");
		this.map.put(416, "Requested Range Not Satisfiable.");
		this.map.put(205, "Reset Content.");
		this.map.put(303, "See Other.");
		this.map.put(503, "Service Unavailable.");
		this.map.put(101, "Switching Protocols.");
		this.map.put(307, "Temporary Redirect.");
		this.map.put(401, "Unauthorized.");
		this.map.put(422, "Unprocessable Entity.");
		this.map.put(415, "Unsupported Media Type.");
		this.map.put(426, "Upgrade Required.");
		this.map.put(305, "Use Proxy.");
		this.map.put(506, "Variant Also Negotiates");
		
		// These labels match what the request classes set: 103 for a refused connection, 104 for a
		// client protocol error, and 105 for other I/O errors or a 200 body that is not a JSON
		// object. Their timeouts use 504, which reads Gateway Timeout.
		this.map.put(103, "Network Is Unreachable!");
		this.map.put(104, "Client Protocol Error!");
		this.map.put(105, "Internal Server Error!");
		this.map.put(106, "Invalid message response!");
	}
	
	public String getMessageStatus(int statusCode) {
		// SparseArray.get returns null for a code with no entry (429, for example), so callers
		// must handle null.
		return this.map.get(statusCode);
	}
}
