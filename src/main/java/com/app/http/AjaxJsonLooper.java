/*
 * Polls one URL over and over on its own background thread. start sets a shared flag and starts a
 * worker that, while the flag holds, POSTs the form pairs built in the constructor, packs the
 * outcome into an AjaxStatus, reports it, then sleeps interval milliseconds. A 200 reply whose
 * body parses as a JSON object goes to onSuccess; non-200 codes, custom codes from caught
 * exceptions and unparsable bodies go to onFailed. Callbacks run on the worker thread, not the
 * caller's. stop only clears the flag.
 */
package com.app.http;

import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class untuk melakukan koneksi secara looping.
 */

public class AjaxJsonLooper {
	
	private String url;
	private AjaxJsonResponse ajaxres;
	/**
	 * Volatile so that a stop called from another thread is seen by the worker's loop check; every
	 * worker started by this object reads the same flag.
	 */
	private volatile boolean isStart = false;
	private List<NameValuePair> nameValuePairs;
	private long interval;
	
	public AjaxJsonLooper(String url, Map<String, String> params, AjaxJsonResponse response, long interval) {
		this.url = url;
		this.ajaxres = response;
		// The map is copied into pairs once here, so later changes to the map never reach the
		// requests; params must not be null.
		this.nameValuePairs = new ArrayList<NameValuePair>(params.size());
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
	        Map.Entry<String, String> entry = iter.next();
	        
	        String key = entry.getKey();
	        String value = entry.getValue();
	        
	        this.nameValuePairs.add(new BasicNameValuePair(key, value));
	    }
		this.interval = interval;
	}
	
	/*
	 * Method untuk memulai koneksi.
	 */
	
	public void start() {
		// Set before the thread starts so the worker's first loop check passes.
		this.isStart = true;
		
		Log.i("Request", "Starting...");
		
		// Each call starts another worker, and all of them share isStart, so a single stop ends
		// every one at its next check.
		Runnable process = new ProcessBackground();
		Thread th = new Thread(process);
		th.start();
	}
	
	/*
	 * Method untuk menghentikan koneksi.
	 */
	
	public void stop() {
		// Nothing is interrupted: a request already in flight still reports, and the worker exits
		// only after its current sleep.
		this.isStart = false;
		Log.i("Request", "Stopping...");
	}
	
	private class ProcessBackground implements Runnable {

		@Override
		public void run() {
			while (isStart) {
				Log.i("Request", "Sending...");
				// A fresh client each round, shut down in the finally block, so no connection
				// carries over between rounds.
				HttpClient httpclient = new DefaultHttpClient();
	    	    HttpPost httppost = new HttpPost(url);
	    	    
	    	    AjaxStatus as = new AjaxStatus();
		    	
		    	try {
		    		// The entity is rebuilt from the same pair list each round, so every request
		    		// sends an identical body.
		    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		    		HttpResponse response = httpclient.execute(httppost);
		    		HttpEntity ent= response.getEntity();
		    		String res = EntityUtils.toString(ent);
		    		as.setCode(response.getStatusLine().getStatusCode());
		    		as.setContent(res);
		    	} catch (ClientProtocolException e) {
		    		// Failures map to codes that HttpStatusMessage knows: 104 protocol error, 504
		    		// connect timeout, 103 refused connection, 105 other I/O. These catches must
		    		// stay before IOException, which all of them extend.
		    		as.setCode(104);
		    		as.setContent(e.getMessage());
		    	} catch (ConnectTimeoutException e) {
		    		as.setCode(504);
		    		as.setContent(e.getMessage());
		    	} catch (ConnectException e) {
		    		as.setCode(103);
		    		as.setContent(e.getMessage());
		    	} catch (IOException e) {
		    		as.setCode(105);
		    		as.setContent(e.getMessage());
		    	} finally {
		    		httpclient.getConnectionManager().shutdown();
		    	}
		    	
		    	// Example: 200 with body {} gives onSuccess(200, empty object); 200 with body []
		    	// fails JSONObject parsing, the code becomes 105 and onFailed receives the raw
		    	// body; 404 goes to onFailed with 404.
		    	if (as.getCode() == 200) {
		    		try {
			    		JSONObject json =  new JSONObject(as.getContent());
			    		ajaxres.onSuccess(as.getCode(), json);
		    		}
		    		catch(JSONException e) {
		    			as.setCode(105);
		    			ajaxres.onFailed(as);
		    		}
		    		
		    	} else {
		    		ajaxres.onFailed(as);
		    	}
		    	
		    	try {
		    		// An interrupt only cuts this wait short; the loop carries on while isStart
		    		// holds.
		    		Thread.sleep(interval);
		    	}
		    	catch(InterruptedException e) {
		    		
		    	}
			}
			Log.i("Request", "Stopped...");
		}
	
	}
	
}
