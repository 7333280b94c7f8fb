/*
 * Request callbacks: onSuccess gets parsed JSON on 200, otherwise onFailed.
 */
package com.app.http;

import org.json.JSONObject;

public interface CallbackHandler {
	public void onStart();
	
	public void onSuccess(int httpCode, JSONObject response);
	
	public void onFailed(AjaxStatus status);
}
