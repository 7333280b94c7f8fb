package com.app.http;

import org.json.JSONObject;

/*
 * Class untuk melakukan handling terhadap response dari server
 */

public class AjaxJsonResponse implements CallbackHandler {
	public void onStart() {
		
	}
	
	public void onSuccess(int httpCode, JSONObject response) {		
		
	}
	
	public void onFailed(AjaxStatus status) {	
		
	}
}
