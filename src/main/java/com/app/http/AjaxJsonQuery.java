/*
 * Sends one form-encoded POST per post call through an AsyncTask and reports the result to a
 * CallbackHandler. post stores the URL, timeout, handler and parameter pairs in fields that the
 * task reads later. onPreExecute calls onStart. doInBackground runs the request with connect and
 * read timeouts and packs either the status code and body, or a custom code and the exception
 * message, into an AjaxStatus. onPostExecute parses a 200 body as a JSON object for onSuccess and
 * hands anything else to onFailed.
 */
package com.app.http;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class untuk melakukan koneksi ke server
 */

public class AjaxJsonQuery {

	private String url;
	private CallbackHandler ajaxres;
	private List<NameValuePair> nameValuePairs;
	/**
	 * Milliseconds, used for both the connect and the socket read timeout; post always overwrites
	 * it before the task runs.
	 */
	private int timeOut = 45000; /*milisecond*/ 


	/*
	 * Method untuk memulai koneksi ke server dengan method POST
	 */

	public void post(String url, int timeout, Map<String, String> params, CallbackHandler response) {
		// The task reads these fields when it runs, so a second post on the same instance before
		// then replaces what the first request sends; an instance should carry one request at a
		// time.
		this.timeOut = timeout;
		
		this.url = url;
		ajaxres = response;
		this.nameValuePairs = new ArrayList<NameValuePair>(params.size());
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			this.nameValuePairs.add(new BasicNameValuePair(key, value));
		}

		ExecuteUrl execurl = new ExecuteUrl();
		// AsyncTask requires execute on the main thread; doInBackground ignores the empty-string
		// argument.
		execurl.execute(new String[] {""});
	}

	/*
	 * Class untuk melakukan proses koneksi ke server
	 */

	private class ExecuteUrl extends AsyncTask<String, Void, AjaxStatus> {

		@Override
		protected AjaxStatus doInBackground(String... params) {

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
			HttpConnectionParams.setSoTimeout(httpParams, timeOut);
			HttpClient httpclient = new DefaultHttpClient(httpParams);
			HttpPost httppost = new HttpPost(url);

			AjaxStatus as = new AjaxStatus();

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity ent= response.getEntity();
				String res = EntityUtils.toString(ent);
				as.setCode(response.getStatusLine().getStatusCode());
				as.setContent(res);
			} catch (ClientProtocolException e) {
				as.setCode(104);
				as.setContent(e.getMessage());
			} catch (SocketTimeoutException e) {
				as.setCode(504);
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
			}

			return as;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, so onStart can touch views.
			ajaxres.onStart();
		}

		@Override
		protected void onPostExecute(AjaxStatus state) {
			// Runs on the UI thread. If a 200 body fails to parse, the code is rewritten to 105
			// and the body is kept as content.
			if (state.getCode() == 200) {
				try {
					JSONObject json =  new JSONObject(state.getContent());
					ajaxres.onSuccess(state.getCode(), json);
				}
				catch(JSONException e) {
					state.setCode(105);
					ajaxres.onFailed(state);
				}
			}
			else {
				ajaxres.onFailed(state);
			}
		}
	}
}
