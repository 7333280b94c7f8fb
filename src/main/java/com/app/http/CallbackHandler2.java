/*
 * Mirrors CallbackHandler's three callbacks but is a separate, non-interchangeable type.
 */
package com.app.http;

import org.json.JSONObject;

public interface CallbackHandler2 {
	public void onStart();
	
	public void onSuccess(int code, JSONObject response);
	
	public void onFailed(AjaxStatus status);
}
