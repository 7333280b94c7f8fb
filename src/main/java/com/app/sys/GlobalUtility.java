/*
 * Sends form-encoded POST requests over HTTPS, builds spinner items from group rows, and makes ID
 * strings from session values and the clock. Each of the three request methods clears
 * response_code and jisi, posts the map as a form, parses the JSON reply, and returns a status
 * string; callers then read the shared static fields for details. A reply whose response_code is
 * "00" or "21" returns that code and fills jisi from response_data; any other code returns the
 * reply's response_message. Failures return a numeric prefix, a colon and a text. Each call
 * overwrites the static results of the previous one.
 */
package com.app.sys;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.TypedValue;

import com.app.dialog.ProgressDialog;
import com.app.form.ComboSpinner;
import com.app.form.ListViewAdapter;
import com.db.crud.CRUDGroup;
import com.db.helper.GroupInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalUtility {
	public static Dialog listDialog;
	/**
	 * Taken from the reply's response_code, or set to "504" or "408" on a timeout; it stays ""
	 * when the call fails before a reply is parsed.
	 */
	public static String response_code;
	/**
	 * Set from the reply's response_message, or to a timeout text alongside the 504 and 408 codes.
	 */
	public static String response_msg;
	/**
	 * Holds response_data only after a reply coded "00" or "21"; the request methods set it to
	 * null first, so any other outcome leaves it null.
	 */
	public static JSONObject jisi=null;
	public GlobalUtility() {
		super();
	}

	protected ProgressDialog pdialog;
	ListViewAdapter adapter_lv;

	int totalItem=0;

	/**
	 * itemCaption, itemTitle and the three arrays below are parallel: index i holds the fields of
	 * the i-th row given to cbarr. Each non-empty call replaces them, and an empty call leaves the
	 * previous contents.
	 */
	public static  String [] itemCaption = null;	
	public static  String [] itemTitle = null;
	static  String [] itemAddr = null;
	
	static  String [] no_Id = null;
	static  String [] namaIbuKandung = null;
	
	/**
	 * Size of the last non-empty list passed to cbarr, used to size the parallel arrays.
	 */
	private static int ITEM_LENGTH=0;


	/**
	 * Loads a trust store from bks with passbks, builds an SSL context from it, and installs it as
	 * the process-wide default before posting with ten-minute timeouts. Every later
	 * HttpsURLConnection that does not set its own factory also uses these trust managers. bks and
	 * passbks must be non-null, because a NullPointerException is not among the caught exceptions.
	 */
	public static String sendHttpsRequest(Map<String, String> params, String url, InputStream bks, String passbks) {
		// Cleared before any step that can fail, so an early error return never leaves the
		// previous call's code or data behind.
		response_code="";
		jisi=null;        	
		KeyStore trustStore = null;
		try {
			char[] trustPassword = passbks.toCharArray();
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(bks, trustPassword);
		} catch (KeyStoreException kse) {
			return "9051:Unable to load keystore stream. ";
		} catch (NoSuchAlgorithmException nsae) {
			return "9052:Unable to load keystore stream. ";
		} catch (CertificateException ce) {
			return "9053:Unable to load keystore stream. ";
		} catch (IOException ioe) {
			return "9054:Unable to load keystore stream. ";
		} finally {
			// The finally block runs after the catch returns as well, so bks is closed whether or
			// not the load succeeds.
			try { bks.close(); } catch (IOException e) { }
		}

		TrustManager[] trustManagers;
		try {
			TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The factory is initialised with the loaded store, so the certificates in bks are the
			// trust anchors used for the server's chain.
			trustFactory.init(trustStore);
			trustManagers = trustFactory.getTrustManagers();
		} catch (NoSuchAlgorithmException nme) {
			return "9055:Unable to handle certificate. ";
		} catch (KeyStoreException e) {
			return "9056:Unable to handle certificate. ";
		}

		SSLSocketFactory socketFactory;

		try {

			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustManagers, null);
			// Setting both defaults changes SSL for the whole process, not just this request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			SSLContext.setDefault(sslContext);
			socketFactory = sslContext.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			return "9057:SSL Error.";
		} catch (KeyManagementException e) {
			return "9058:SSL Error.";
		}   
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Form fields follow the map's iteration order; an empty map sends an empty body.
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); 
		while(iter.hasNext()){
			Map.Entry<String, String> entry = iter.next();    
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {	        	
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);	        	
			URL surl = new URL(url);
			HttpsURLConnection con = (HttpsURLConnection)surl.openConnection();
			con.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			con.setSSLSocketFactory(socketFactory);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setDoOutput(true);
			// 600000 ms is ten minutes, used for both the read and the connect limit.
			con.setReadTimeout(600000);
			con.setConnectTimeout(600000);
			con.setRequestProperty("ENCTYPE", "multipart/form-data");

			// A read that passes the limit surfaces as SocketTimeoutException and is reported as
			// "408" below.
			String response = exchange(con, entity);
			/*parsing*/
			String responseMessage="";
			try{
				JSONObject jobject = new JSONObject(response);
				response_code = jobject.getString("response_code");
				response_msg = jobject.getString("response_message");
				// Example: {"response_code":"00","response_message":"OK","response_data":{...}}
				// returns "00" with jisi set, while
				// {"response_code":"05","response_message":"Denied"} returns "Denied" and jisi
				// stays null. If the code is "00" but response_data is missing, response_code is
				// already "00" and the result is the "Gagal : " text.
				if(response_code.equals("00") || response_code.equals("21")){
					jisi=jobject.getJSONObject("response_data");
					responseMessage=response_code;
				}else{
					responseMessage=response_msg;
				}	
			} catch(JSONException je) {
				responseMessage= "Gagal : " + je.getLocalizedMessage();
			}

			return responseMessage;
		} catch (ConnectTimeoutException e) {
			String responseMessage="504";
			response_code=responseMessage;
			response_msg="Connection timeout";
			return responseMessage;
		} catch (SocketTimeoutException e) {
			String responseMessage="408";
			response_code=responseMessage;
			response_msg="Read timeout";
			return responseMessage;
		}catch (UnsupportedEncodingException e) {
			String responseMessage= "9059:" + e.getLocalizedMessage();	
			return responseMessage;
		}catch (MalformedURLException e) {
			String responseMessage="906:" + e.getLocalizedMessage();
			return responseMessage;
		} catch (ConnectException e) {
			// ConnectException extends SocketException, so refused or unreachable connections get
			// a fixed text, while other socket errors share code 9021 with the exception's
			// message.
			return "9021: Network is unreachable";
		} catch (SocketException e) {
			String responseMessage="9021:" + e.getLocalizedMessage();
			return responseMessage;
		} catch (IOException e) {
			String responseMessage="9061:" + e.getLocalizedMessage();
			return responseMessage;
		}
	}

	/** Posts the form on con and returns the reply's lines joined; the connection is released on every path. */
	private static String exchange(HttpsURLConnection con, UrlEncodedFormEntity entity) throws IOException {
		String inputLine, response = "";
		try {
			//output proses
			OutputStream post = con.getOutputStream();
			// The entity writes the url-encoded pairs to the request body; opening the output
			// stream is what starts the request.
			entity.writeTo(post);
			post.flush();

			//input proses
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			while ((inputLine = in.readLine()) != null) {
				// readLine strips line breaks, so a multi-line reply is joined without separators;
				// JSON still parses because whitespace between tokens is optional.
				response += inputLine;
			}
			post.close();
			in.close();
		} finally {
			// Runs even when writing or reading throws, so the connection is released before the
			// exception reaches the caller's catch blocks.
			con.disconnect();
		}
		return response;
	}

	/**
	 * Follows the same steps as sendHttpsRequest, but builds its factory with SSLSocketFactoryExt,
	 * changes only the HttpsURLConnection default rather than the SSLContext default, uses
	 * one-minute timeouts, sends no ENCTYPE header, and prints the stack trace for general I/O
	 * errors.
	 */
	public static String sendHttpsRequestxx(Map<String, String> params, String url,  FileInputStream bks, String passbks) {
		response_code="";
		jisi=null;        	
		KeyStore trustStore = null;
		try {
			char[] trustPassword = passbks.toCharArray();
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(bks, trustPassword);
		} catch (KeyStoreException kse) {
			return "9051:Unable to load keystore stream. ";
		} catch (NoSuchAlgorithmException nsae) {
			return "9052:Unable to load keystore stream. ";
		} catch (CertificateException ce) {
			return "9053:Unable to load keystore stream. ";
		} catch (IOException ioe) {
			return "9054:Unable to load keystore stream. ";
		} finally {
			try { bks.close(); } catch (IOException e) { }
		}

		TrustManager[] trustManagers;
		try {
			TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustFactory.init(trustStore);
			trustManagers = trustFactory.getTrustManagers();
		} catch (NoSuchAlgorithmException nme) {
			return "9055:Unable to handle certificate. ";
		} catch (KeyStoreException e) {
			return "9056:Unable to handle certificate. ";
		}

		SSLSocketFactory socketFactory;

		try {
			// The checked NoSuchAlgorithmException and KeyManagementException from this
			// constructor map to 9057 and 9058, the same codes as in sendHttpsRequest.
			socketFactory = new SSLSocketFactoryExt(null, trustManagers, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);

		} catch (NoSuchAlgorithmException e) {
			return "9057:SSL Error.";
		} catch (KeyManagementException e) {
			return "9058:SSL Error.";
		}   
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator(); 
		while(iter.hasNext()){
			Map.Entry<String, String> entry = iter.next();    
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {	        	
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);	        	
			URL surl = new URL(url);
			HttpsURLConnection con = (HttpsURLConnection)surl.openConnection();
			con.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			con.setSSLSocketFactory(socketFactory);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setDoOutput(true);
			// 60000 ms is one minute for the read and the connect limit each.
			con.setReadTimeout(60000);
			con.setConnectTimeout(60000);

			String response = exchange(con, entity);
			/*parsing*/
			String responseMessage="";
			try{
				JSONObject jobject = new JSONObject(response);
				response_code = jobject.getString("response_code");
				response_msg = jobject.getString("response_message");
				if(response_code.equals("00") || response_code.equals("21")){
					jisi=jobject.getJSONObject("response_data");
					responseMessage=response_code;
				}else{
					responseMessage=response_msg;
				}	
			} catch(JSONException je) {
				responseMessage= "Gagal : " + je.getLocalizedMessage();
			}

			return responseMessage;
		} catch (ConnectTimeoutException e) {
			String responseMessage="504";
			response_code=responseMessage;
			response_msg="Connection timeout";
			return responseMessage;
		} catch (SocketTimeoutException e) {
			String responseMessage="408";
			response_code=responseMessage;
			response_msg="Read timeout";
			return responseMessage;
		}catch (UnsupportedEncodingException e) {
			String responseMessage= "9059:" + e.getLocalizedMessage();	
			return responseMessage;
		}catch (MalformedURLException e) {
			String responseMessage="906:" + e.getLocalizedMessage();
			return responseMessage;
		} catch (ConnectException e) {
			return "9021: Network is unreachable";
		} catch (SocketException e) {
			String responseMessage="9021:" + e.getLocalizedMessage();
			return responseMessage;
		} catch (IOException e) {
			String responseMessage="9061:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		}
	}

	/**
	 * Posts through Apache HttpClient instead of HttpsURLConnection. The trust store is created
	 * empty by load(null, null) and wrapped in MySSLSocketFactory, and only the https scheme on
	 * port 443 is registered. Every checked failure, including key store and SSL setup, maps to a
	 * code, and each except the timeouts prints its stack trace.
	 */
	public static String sendHttpsRequestEx(Map<String, String> params, String url, InputStream bks, String passbks) {
		response_code = "";
		jisi = null;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Iterator<Map.Entry<String,String>> iter = params.entrySet().iterator(); 
		while(iter.hasNext()){
			Map.Entry<String, String> entry = iter.next();    
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		try {
			KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
			trust.load(null, null);

			org.apache.http.conn.ssl.SSLSocketFactory sf = new MySSLSocketFactory(trust);
			sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams httpparams = new BasicHttpParams();

			HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
			// This charset applies to request content that does not name its own; the form entity
			// sets its charset itself.
			HttpProtocolParams.setContentCharset(httpparams, "ISO-8859-1");

			HttpConnectionParams.setConnectionTimeout(httpparams, 60000);
			HttpConnectionParams.setSoTimeout(httpparams, 60000);


			SchemeRegistry schRegistry = new SchemeRegistry();
			// Only https is registered, so a URL with another scheme finds no registered scheme,
			// and that runtime exception is not among the catches below.
			schRegistry.register(new Scheme("https", sf, 443));

			ClientConnectionManager conmgr = new ThreadSafeClientConnManager(httpparams, schRegistry);

			DefaultHttpClient defaulthttpclient = new DefaultHttpClient(conmgr, httpparams);
			// Zero retries with requestSentRetryEnabled false means a failed POST is reported once
			// and never resent, so the server does not get a duplicate submission.
			defaulthttpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

			HttpClient httpclient = (HttpClient) defaulthttpclient;
			HttpPost httppost = new HttpPost(url);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResp = httpclient.execute(httppost);
			HttpEntity ent = httpResp.getEntity();
			// execute does not throw on HTTP error statuses, so unlike the HttpsURLConnection
			// variants an error reply's body is still read and parsed here.
			String response = EntityUtils.toString(ent);

			String responseMessage="";
			try{
				JSONObject jobject = new JSONObject(response);
				response_code = jobject.getString("response_code");
				response_msg = jobject.getString("response_message");
				if(response_code.equals("00") || response_code.equals("21")){
					jisi=jobject.getJSONObject("response_data");
					responseMessage=response_code;
				}else{
					responseMessage=response_msg;
				}	
			} catch(JSONException je) {
				responseMessage= "Gagal : " + je.getLocalizedMessage();
			}

			return responseMessage;

		} catch (ConnectTimeoutException e) {
			String responseMessage="504";
			response_code=responseMessage;
			response_msg="Connection timeout";
			return responseMessage;
		} catch (SocketTimeoutException e) {
			String responseMessage="408";
			response_code=responseMessage;
			response_msg="Read timeout";
			return responseMessage;
		}catch (UnsupportedEncodingException e) {
			String responseMessage= "9059:" + e.getLocalizedMessage();	
			return responseMessage;
		}catch (MalformedURLException e) {
			String responseMessage="906:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (ConnectException e) {
			String responseMessage="9021: Network is unreachable";
			e.printStackTrace();
			return responseMessage;
		} catch (SocketException e) {
			String responseMessage="9021:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (IOException e) {
			String responseMessage="9061:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (NoSuchAlgorithmException e) {
			String responseMessage="9062:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (KeyManagementException e) {
			String responseMessage="9063:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (UnrecoverableKeyException e) {
			String responseMessage="9064:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (KeyStoreException e) {
			String responseMessage="9065:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		} catch (CertificateException e) {
			String responseMessage="9066:" + e.getLocalizedMessage();
			e.printStackTrace();
			return responseMessage;
		}

	}

	/**
	 * Returns a LayeredSocketFactory that passes every call to the library's default SSL factory.
	 * The layered createSocket first writes the host name onto the socket's InetAddress, so the
	 * delegate gets both the name and the connected socket.
	 */
	private static SocketFactory createSocketFactory() {
        return new LayeredSocketFactory() {
            // One delegate per returned factory, shared by all its sockets.
            private org.apache.http.conn.ssl.SSLSocketFactory delegate =
                org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();

            @Override
            public Socket createSocket() throws IOException {
                return this.delegate.createSocket();
            }

            @Override
            public Socket connectSocket(Socket sock, String host, int port,
                        InetAddress localAddress, int localPort, HttpParams params)
                        throws IOException {
                return this.delegate.connectSocket(sock, host, port, localAddress,
                        localPort, params);
            }

            @Override
            public boolean isSecure(Socket sock) throws IllegalArgumentException {
                return this.delegate.isSecure(sock);
            }

            @Override
            public Socket createSocket(Socket socket, String host, int port,
                    boolean autoClose) throws IOException {
                injectHostname(socket, host);
                return this.delegate.createSocket(socket, host, port, autoClose);
            }

            // sets the host name on the socket's address via reflection
            private void injectHostname(Socket socket, String host) {
                try {
                    // Uses reflection on the private hostName field of InetAddress; if that field
                    // is absent or access is refused, the exception is dropped and the socket is
                    // passed on unchanged.
                    Field field = InetAddress.class.getDeclaredField("hostName");
                    field.setAccessible(true);
                    field.set(socket.getInetAddress(), host);
                } catch (Exception ignored) {
                }
            }
        };
    }

	/**
	 * Appends one ComboSpinner per GroupInfo, in list order, to arraylist and returns that same
	 * list, so existing entries stay in front. Example: two rows added to a list of three give
	 * five entries, and the static arrays then have length 2. An empty grouplist returns arraylist
	 * unchanged; a null one throws NullPointerException at the size check.
	 */
	public static ArrayList<ComboSpinner> cbarr (ArrayList<ComboSpinner> arraylist, CRUDGroup dbgroupInfo ,List<GroupInfo> grouplist ){ 

		Message msg = new Message();
		msg.what = 1;

		if (grouplist.size() > 0){ 
			ITEM_LENGTH = grouplist.size() ;
			itemCaption = new String [ITEM_LENGTH];
			itemTitle = new String [ITEM_LENGTH];
			itemAddr = new String [ITEM_LENGTH];

			no_Id = new String [ITEM_LENGTH];
			namaIbuKandung = new String [ITEM_LENGTH];

			int iter = 0;
			ListIterator<GroupInfo> li = grouplist.listIterator();

			while(li.hasNext()){
				GroupInfo ni = new GroupInfo();
				ni = li.next();

				itemCaption[iter] = ni.getItem1();
				itemTitle[iter] = ni.getItem2();
				itemAddr[iter] = ni.getItem3();

				no_Id[iter] = ni.getItem4();
				namaIbuKandung[iter] = ni.getItem5();

				// Built from the array slots just filled, so the static arrays and the new entries
				// match index for index within this call.
				ComboSpinner wp = new ComboSpinner(itemCaption[iter], itemTitle[iter], itemAddr[iter], no_Id[iter], namaIbuKandung[iter]);
				arraylist.add(wp);

				iter++;  

			}// while

		}//if		


		return arraylist;

	}


	/**
	 * Builds an ID from the session's id_lkm, a dot, no_device, type and the session counter under
	 * key inc plus one, zero-padded to at least four digits. Example: id_lkm "12", no_device "03",
	 * type "T" and counter "41" give "12.03T0042"; counter "9999" gives five digits, "10000". The
	 * incremented value is not written back to the session, and a counter that isn't a decimal
	 * integer throws NumberFormatException.
	 */
	public static String createnumber_(String type, String inc ) {
		String id_lkm = GlobalVar.sess.get("id_lkm");
		String no_device = GlobalVar.sess.get("no_device");
		String idnas = GlobalVar.sess.get(inc);
		int n = Integer.parseInt(idnas) + 1 ;
		String next_id = id_lkm +  "." + no_device + type + String.format("%04d", n);
		return next_id;   
	}

	/**
	 * Concatenates the last three characters of id_lkm, the yyMMdd text, no_device and the HHmmss
	 * text. Example: id_lkm "00123" and no_device "07" give "123", six date digits, "07", then six
	 * time digits; two calls on one device within the same second return the same value.
	 */
	public static String createnumbertrans_(String type, String inc ) {
		String lkm_id = GlobalVar.sess.get("id_lkm");		
		String blth = StringUtils.getFormattedDate("yyMMdd");
		String time = StringUtils.getFormattedDate("HHmmss");
		String no_device = GlobalVar.sess.get("no_device");
		String next_id = right(lkm_id,3) + blth + no_device + time;

		return next_id;   
	}

	/**
	 * Produces the same layout as createnumbertrans_ and takes no parameters.
	 */
	public static String createnumbertranstime_() {
		String lkm_id = GlobalVar.sess.get("id_lkm");		
		String blth = StringUtils.getFormattedDate("yyMMdd");
		String time = StringUtils.getFormattedDate("HHmmss");		
		String no_device = GlobalVar.sess.get("no_device");
		String next_id = right(lkm_id,3) + blth + no_device + time;

		return next_id;   
	}

	public static String createnumbertimestamp() {
		// Whole seconds since the epoch, so calls within the same second share this part.
		long timestamp = System.currentTimeMillis() / 1000;
		String lkm_id = GlobalVar.sess.get("id_lkm");		
		String no_device = GlobalVar.sess.get("no_device");		
		// Example: id_lkm "00123", no_device "07" and timestamp t give "12307" followed by the
		// digits of t.
		String next_id = right(lkm_id,3) + no_device + timestamp;

		return next_id;   
	}

	public static String right(String str, int len) {
		/*
		 * Returns the last len characters: null for a null string, "" for a
		 * negative len, and the whole string when it is not longer than len.
		 */
		if (str == null) {
			return null;
		}
		if (len < 0) {
			return "";
		}
		if (str.length() <= len) {
			return str;
		}
		// Example: right("00123", 3) has length 5 > 3 and returns substring(2), "123"; right("12",
		// 3) returns "12", so IDs built from a short id_lkm are shorter.
		return str.substring(str.length() - len);
	}

	public static int dp2px(int dp, Context context) {
		// Scales dp by the display density, and the int cast truncates toward zero. Example: at
		// density 1.5, 10 dp gives 15 px and 3 dp gives 4.5, cast to 4.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

}
