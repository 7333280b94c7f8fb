/*
 * Does the same POST-and-callback job with HttpURLConnection, in two forms. The string overload
 * sends its text as the body unchanged; the map overload has the task URL-encode the pairs into
 * key=value&key=value. Both store the handler, timeout and body in fields and then start a task.
 * doInBackground opens the connection, writes the body in fixed-length mode, reads the reply only
 * on 200 and returns an AjaxStatus. onPreExecute and onPostExecute call the handler on the UI
 * thread the same way AjaxJsonQuery does.
 */
package com.app.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AjaxQuery2 {
	private CallbackHandler ajaxres;
	/**
	 * The body the task writes; obtainConnection appends encoded pairs to it, so it is shared by
	 * every task of this instance.
	 */
	private String bodyMessage = "";
	private int timeOut = 45000; /* milisecond */

	/*
	 * Method untuk memulai koneksi ke server dengan method POST
	 */

	public void post(String url, int timeout, String bodyMessage, CallbackHandler response) {
		this.timeOut = timeout;
		this.ajaxres = response;
		this.bodyMessage = bodyMessage;

		// The URL travels as the task argument rather than a field, so each task keeps its own
		// address.
		ExecuteUrl execurl = new ExecuteUrl("POST");
		execurl.execute(new String[] { url });
	}

	/*
	 * Method untuk memulai koneksi ke server dengan method POST
	 */

	public void post(String url, int timeout, Map<String, String> params, CallbackHandler response) {
		this.timeOut = timeout;
		this.ajaxres = response;
		// The reset is needed because obtainConnection appends; without it, the previous call's
		// body would come before the new pairs.
		this.bodyMessage = "";

		ExecuteUrl execurl = new ExecuteUrl("POST", params);
		execurl.execute(new String[] { url });
	}

	/*
	 * Class untuk melakukan proses koneksi ke server
	 */

	private class ExecuteUrl extends AsyncTask<String, Void, AjaxStatus> {
		private String method = "";
		/**
		 * Stays null for the raw-body overload, so obtainConnection skips encoding.
		 */
		private Map<String, String> params = null;

		public ExecuteUrl(String method) {
			this.method = method;
		}

		public ExecuteUrl(String method, Map<String, String> params) {
			this.method = method;
			this.params = params;
		}

		private HttpURLConnection obtainConnection(final String beAddress) throws IOException {
			URL url = new URL(beAddress);
			HttpURLConnection connection = null;

			connection = (HttpURLConnection) url.openConnection();
			// One value in milliseconds for both phases; expiry in either phase surfaces as
			// SocketTimeoutException.
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod(this.method);

			// Parameter digabung ke body dalam bentuk key=value&key=value
			if (this.params != null) {
				Iterator<Map.Entry<String, String>> iter = this.params.entrySet().iterator();
				while (iter.hasNext()) {
					// Adds a separator only between pairs. Example: {a="1", b="x y"} becomes
					// a=1&b=x+y, because URLEncoder turns a space into a plus. Pair order follows
					// the map's iteration order.
					if (!bodyMessage.isEmpty()) bodyMessage += "&"; 
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String value = entry.getValue();
					bodyMessage += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
				}
			}

			// The length uses the same getBytes call that doInBackground writes with, so the byte
			// counts match; fixed-length mode requires exactly this many bytes to be written.
			int bodyLength = bodyMessage.getBytes().length;
			connection.setFixedLengthStreamingMode(bodyLength);
			connection.setDoOutput(true);

			return connection;
		}

		@Override
		protected AjaxStatus doInBackground(String... params) {
			AjaxStatus as = new AjaxStatus();
			InputStream in = null;
			HttpURLConnection connection = null;

			BufferedReader reader = null;
			String result = null;

			ByteArrayOutputStream buffer = null;
			
			try {
				// params[0] is the URL given to post; a malformed URL throws an IOException and
				// ends as 105.
				connection = obtainConnection(params[0]);
				DataOutputStream postOut = new DataOutputStream(
						connection.getOutputStream());

				postOut.write(bodyMessage.getBytes());
				postOut.flush();
				postOut.close();

				// Reading the status code completes the request and parses the status line.
				int responseCode = connection.getResponseCode();

				if (responseCode == 200) {
					reader = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));

					StringBuilder sb = new StringBuilder();
					String line;
					// readLine drops line breaks, so a multi-line body is joined into one line,
					// which JSON object parsing tolerates.
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}

					result = sb.toString();
					as.setCode(responseCode);
					as.setContent(result);
				} else {
					as.setCode(responseCode);
					// The body of a non-200 reply is never read; the content becomes a fixed
					// message instead.
					as.setContent("Request gagal, silahkan coba kembali!");
				}
			} catch (SocketTimeoutException e) {
				as.setCode(504);
				as.setContent("Read time out..!");
			} catch (ConnectException e) {
				as.setCode(103);
				as.setContent(e.getMessage());
			} catch (IOException e) {
				as.setCode(105);
				as.setContent(e.getMessage());
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception esquish) {
				}
				
				try {
					if (buffer != null) {
						buffer.close();
					}
				} catch (Exception esquish) {
				}

				// Releases the connection whenever one was opened, on success and exception paths
				// alike.
				if (connection != null) {
					connection.disconnect();
				}
			}

			return as;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ajaxres.onStart();
		}

		@Override
		protected void onPostExecute(AjaxStatus state) {
			// A 200 body that is not a JSON object becomes code 105, with the raw body kept as
			// content.
			if (state.getCode() == 200) {
				try {
					JSONObject json = new JSONObject(state.getContent());
					ajaxres.onSuccess(state.getCode(), json);
				} catch (JSONException e) {
					state.setCode(105);
					ajaxres.onFailed(state);
				}
			} else {
				ajaxres.onFailed(state);
			}
		}
	}
}
