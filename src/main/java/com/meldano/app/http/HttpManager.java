/*
 * Sends requests to a server and parses each reply body into a JSONObject: form-encoded POSTs when
 * a parameter list is given, GETs otherwise, with the URL's scheme prefix choosing the HTTP or
 * HTTPS variant. Every request first calls detectProxy so a mobile connection goes through the
 * system proxy. The POST variants may swap the host for an address from HttpDnsUtils while sending
 * the original Host header. The HTTPS variants install a process-wide default socket factory whose
 * trust manager defers to the platform's default, and hostname checks defer to the verifier
 * captured at class load. Any status other than 200 or 304 throws ServerException.
 */
package com.meldano.app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.meldano.app.Config;
import com.meldano.app.utils.HttpDnsUtils;
import com.meldano.app.utils.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

/**
 * Implementor of network operations
 */
public class HttpManager {

	public static final String TAG = "HttpManager";

	/**
	 * Read once when the class loads; every request sends this same value.
	 */
	public static String HTTP_CONTENT_USER_AGENT = Config.USER_AGENT();
	/**
	 * Static and public, so a change applies to all instances and to every later request; values
	 * are in milliseconds.
	 */
	public static int connectTimeout = 30000;
	public static int readTimeout = 30000;

	private Context mContext;
	private Proxy mProxy = null;

	/**
	 * Captured at class load, before any constructor installs its own default, so the wrappers
	 * below delegate to the platform's check; reading the default after installation would return
	 * a wrapper that calls itself.
	 */
	private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();

	public HttpManager(Context context) {
		mContext = context;
		// Replaces the default verifier for every HttpsURLConnection in the process, not only
		// those opened here.
		setDefaultHostnameVerifier();
	}

	/**
	 * mProxy is only ever assigned here and is recomputed on each call, so it follows the
	 * currently active network.
	 */
	private void detectProxy() {
		mProxy = null;
		NetworkInfo ni = getNetworkInfo(mContext);
		// Only mobile networks use the system proxy; with no active network ni is null and
		// requests go direct.
		if (ni != null && ni.isAvailable() == true
				&& ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			// A null host means no proxy is configured, and the port is then ignored.
			if (proxyHost != null) {
				InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
				mProxy = new Proxy(Proxy.Type.HTTP, sa);
			}
		}
	}

	/**
	 * 获取服务器响应
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public JSONObject SendAndWaitResponse(ArrayList<NameValuePair> params,
			String strUrl) throws Exception {
		// An empty or null URL returns null without sending anything.
		if (TextUtils.isEmpty(strUrl))
			return null;
		// Only a lowercase "https" prefix selects the TLS variant; anything else, including
		// "HTTPS", goes to the plain one.
		if(strUrl.startsWith("https"))
			return SendAndWaitResponseHttps(params,strUrl);
		else
			return SendAndWaitResponseHttp(params, strUrl);
	}

	public JSONObject SendAndWaitResponseHttps(ArrayList<NameValuePair> params,
			String strUrl) throws Exception {
		LogUtil.e(TAG, "Params:" + params.toString() + "-->" + strUrl);
		detectProxy();
		String strResponse = null;
		// A fresh TLS context is built on every call and set as the process-wide default together
		// with the verifier below, so the connection opened afterwards picks both up.
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, new TrustManager[] { new MyTrustManager() },
				new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		// Encodes params as name=value pairs joined by & in UTF-8; it is written to the body after
		// connect.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		// Only spaces are escaped; every other character must already be valid in a URL.
		String s = strUrl.replaceAll(" ", "%20");
		URL url = new URL(s);

		HttpsURLConnection httpConnect;
		if (mProxy != null) {
			httpConnect = (HttpsURLConnection) url.openConnection(mProxy);
		} else {
			httpConnect = (HttpsURLConnection) url.openConnection();
		}
		String ip = HttpDnsUtils.getInstance(s).getHttpDnsIp(url.getHost());
		LogUtil.d("HttpDnsUtils:" + s + "-->" + ip);
		// When HTTP DNS returns an address, the connection opened above is replaced by one without
		// the proxy, and the first occurrence of the host in the URL string is replaced by the
		// address, keeping scheme, port, path and query.
		if (!TextUtils.isEmpty(ip)) {
			String newUrl = s.replaceFirst(url.getHost(), ip);
			httpConnect = (HttpsURLConnection) new URL(newUrl).openConnection();
			// The server still receives the original name in the Host header.
			httpConnect.setRequestProperty("Host", url.getHost());
			final String host = url.getHost();
			// The certificate is matched against the original host name, since the URL now names
			// the address.
			httpConnect.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return PLATFORM_HOSTNAME_VERIFIER.verify(host, session);
				}
			});
		}

		httpConnect.setConnectTimeout(connectTimeout);
		httpConnect.setReadTimeout(readTimeout);
		// setDoOutput makes the request a POST carrying the encoded form.
		httpConnect.setDoOutput(true);
		httpConnect.setRequestProperty("Content-type",
				"application/x-www-form-urlencoded");
		httpConnect.setRequestProperty("Charset", "UTF-8");
		httpConnect.setRequestProperty("Accept-Encoding", "gzip, deflate");
		httpConnect.setRequestProperty("User-Agent", HTTP_CONTENT_USER_AGENT);
		httpConnect.connect();

		OutputStream os = httpConnect.getOutputStream();
		entity.writeTo(os);
		os.flush();

		switch (httpConnect.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
		// 304 is handled like 200: the body is read and parsed.
		case HttpURLConnection.HTTP_NOT_MODIFIED:
			String content_encode = httpConnect.getContentEncoding();
			// Only "gzip" is decoded; any other encoding, including deflate, is read as plain
			// text.
			if (!TextUtils.isEmpty(content_encode)
					&& content_encode.equals("gzip")) {
				GZIPInputStream in = new GZIPInputStream(
						httpConnect.getInputStream());
				if (in != null) {
					strResponse = convertGzipStream2String(in);
					LogUtil.d(TAG, "gzip response url: " + s
							+ "\ngzip response str: " + strResponse);
				}
			} else {
				strResponse = convertStream2String(httpConnect
						.getInputStream());
				LogUtil.e(TAG, "Response: " + strResponse);
			}
			// A body that is not a JSON object throws JSONException out of this method.
			JSONObject jsonObject = new JSONObject(strResponse);

			httpConnect.disconnect();
			return jsonObject;
		default:
			httpConnect.disconnect();
			// Every other status ends here.
			throw new ServerException();
		}
	}

	/**
	 * Same steps as the HTTPS form POST, without the TLS setup or the per-connection hostname
	 * verifier.
	 */
	public JSONObject SendAndWaitResponseHttp(ArrayList<NameValuePair> params,
			String strUrl) throws Exception {
		LogUtil.e(TAG, "Params:" + params.toString() + "-->" + strUrl);
		detectProxy();
		String strResponse = null;

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
		String s = strUrl.replaceAll(" ", "%20");
		URL url = new URL(s);

		HttpURLConnection httpConnect;
		if (mProxy != null) {
			httpConnect = (HttpURLConnection) url.openConnection(mProxy);
		} else {
			httpConnect = (HttpURLConnection) url.openConnection();
		}

		String ip = HttpDnsUtils.getInstance(s).getHttpDnsIp(url.getHost());
		LogUtil.d("HttpDnsUtils:" + s + "-->" + ip);
		// As in the HTTPS variant, a resolved address replaces the host and the proxy is bypassed.
		if (!TextUtils.isEmpty(ip)) {
			String newUrl = s.replaceFirst(url.getHost(), ip);
			httpConnect = (HttpURLConnection) new URL(newUrl).openConnection();
			httpConnect.setRequestProperty("Host", url.getHost());
		}

		httpConnect.setConnectTimeout(connectTimeout);
		httpConnect.setReadTimeout(readTimeout);
		httpConnect.setDoOutput(true);
		httpConnect.setRequestProperty("Content-type",
				"application/x-www-form-urlencoded");
		httpConnect.setRequestProperty("Charset", "UTF-8");
		httpConnect.setRequestProperty("Accept-Encoding", "gzip, deflate");
		httpConnect.setRequestProperty("User-Agent", HTTP_CONTENT_USER_AGENT);
		httpConnect.connect();

		OutputStream os = httpConnect.getOutputStream();
		entity.writeTo(os);
		os.flush();

		switch (httpConnect.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_NOT_MODIFIED:
			String content_encode = httpConnect.getContentEncoding();

			if (!TextUtils.isEmpty(content_encode)
					&& content_encode.equals("gzip")) {
				GZIPInputStream in = new GZIPInputStream(
						httpConnect.getInputStream());
				if (in != null) {
					strResponse = convertGzipStream2String(in);
					LogUtil.d(TAG, "gzip response url: " + s
							+ "\ngzip response str: " + strResponse);
				}
			} else {
				InputStream content = httpConnect.getInputStream();
				strResponse = convertStream2String(content);
				LogUtil.e(TAG, "Response: " + strResponse);
			}
			JSONObject jsonObject = new JSONObject(strResponse);

			httpConnect.disconnect();
			return jsonObject;
		default:
			httpConnect.disconnect();
			throw new ServerException();
		}
	}

	public JSONObject SendAndWaitResponse(String strUrl) throws Exception {
		if (TextUtils.isEmpty(strUrl))
			return null;

		if (strUrl.startsWith("https"))
			return SendAndWaitResponseHttps(strUrl);
		else
			return SendAndWaitResponseHttp(strUrl);

	}

	/**
	 * GET over TLS with the same TLS setup as the POST, but with no body and no HTTP DNS lookup;
	 * the reply goes through readInputStream, which decodes with the platform default charset.
	 */
	public JSONObject SendAndWaitResponseHttps(String strUrl) throws Exception {
		detectProxy();
		String s = strUrl.replaceAll(" ", "%20");
		URL url = new URL(s);

		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, new TrustManager[] { new MyTrustManager() },
				new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());

		HttpsURLConnection httpConnect;
		if (mProxy != null) {
			httpConnect = (HttpsURLConnection) url.openConnection(mProxy);
		} else {
			httpConnect = (HttpsURLConnection) url.openConnection();
		}

		httpConnect.setConnectTimeout(connectTimeout);
		httpConnect.setDoInput(true);
		httpConnect.setRequestMethod("GET");
		// Asks the server to close the connection after the reply rather than keep it for reuse.
		httpConnect.setRequestProperty("Connection", "close");
		httpConnect.setRequestProperty("Charset", "UTF-8");
		httpConnect.setRequestProperty("accept", "*/*");
		httpConnect.setReadTimeout(readTimeout);
		httpConnect.setRequestProperty("User-Agent", HTTP_CONTENT_USER_AGENT);
		httpConnect.connect();

		switch (httpConnect.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_NOT_MODIFIED:
			String rString = readInputStream(httpConnect.getInputStream());
			LogUtil.d(TAG, "Get Url: " + s + "\nGet response: " + rString);
			JSONObject jsonObject = new JSONObject(rString);
			httpConnect.disconnect();
			return jsonObject;
		default:
			httpConnect.disconnect();
			throw new ServerException();
		}
	}

	/**
	 * Same as the HTTPS GET without the TLS setup; the body is read line by line through
	 * convertStream2String.
	 */
	public JSONObject SendAndWaitResponseHttp(String strUrl) throws Exception {
		detectProxy();
		String s = strUrl.replaceAll(" ", "%20");
		URL url = new URL(s);

		HttpURLConnection httpConnect;
		if (mProxy != null) {
			httpConnect = (HttpURLConnection) url.openConnection(mProxy);
		} else {
			httpConnect = (HttpURLConnection) url.openConnection();
		}

		httpConnect.setConnectTimeout(connectTimeout);
		httpConnect.setDoInput(true);
		httpConnect.setRequestMethod("GET");
		httpConnect.setRequestProperty("Connection", "close");
		httpConnect.setRequestProperty("Charset", "UTF-8");
		httpConnect.setRequestProperty("accept", "*/*");
		httpConnect.setReadTimeout(readTimeout);
		httpConnect.setRequestProperty("User-Agent", HTTP_CONTENT_USER_AGENT);
		httpConnect.connect();

		switch (httpConnect.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_NOT_MODIFIED:
			String strResponse = convertStream2String(httpConnect
					.getInputStream());
			LogUtil.d(TAG, "Get Url: " + s + "\nGet response: " + strResponse);
			JSONObject jsonObject = new JSONObject(strResponse);
			httpConnect.disconnect();
			return jsonObject;
		default:
			httpConnect.disconnect();
			throw new ServerException();
		}
	}

	
	/**
	 * Sends a GET and reports only the status: "true" for 200 or 304, ServerException otherwise;
	 * the body is never read.
	 */
	public String SendAndWaitResponseForLog(String strUrl) throws Exception {
		detectProxy();
		String s = strUrl.replaceAll(" ", "%20");
		URL url = new URL(s);
		LogUtil.d(TAG, "send log url is : " + s);

		HttpURLConnection httpConnect;
		if (mProxy != null) {
			httpConnect = (HttpURLConnection) url.openConnection(mProxy);
		} else {
			httpConnect = (HttpURLConnection) url.openConnection();
		}
		httpConnect.setConnectTimeout(connectTimeout);
		httpConnect.setDoInput(true);
		httpConnect.setRequestMethod("GET");
		httpConnect.setRequestProperty("Connection", "close");
		httpConnect.setRequestProperty("Charset", "UTF-8");
		httpConnect.setRequestProperty("accept", "*/*");
		httpConnect.setReadTimeout(readTimeout);
		httpConnect.setRequestProperty("User-Agent", HTTP_CONTENT_USER_AGENT);
		httpConnect.connect();
		
		String isSuccess;
		switch (httpConnect.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
			isSuccess = "true";
			httpConnect.disconnect();
			break;
		case HttpURLConnection.HTTP_NOT_MODIFIED:
			isSuccess = "true";
			httpConnect.disconnect();
			break;
		default:
			httpConnect.disconnect();
			throw new ServerException();
		}
		return isSuccess;
	}
	
	

	/**
	 * Gets the PDN information if available.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		// getActiveNetworkInfo returns null when no network is active.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 将一个输入流转成字符串
	 * 
	 * @param is
	 * @return
	 */
	public static String convertStream2String(InputStream is) {
		// Decodes with the platform default charset, and readLine drops line breaks, so "a\nb"
		// comes back as "ab".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e(TAG, e.toString());
			}
		}

		return sb.toString();
	}

	/**
	 * 将一个GzipInputStream转成字符串
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String convertGzipStream2String(GZIPInputStream inputStream) {
		// Bytes are gathered first and decoded as UTF-8 once, so a multibyte character split
		// across two reads is still decoded whole.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (IOException e) {
				LogUtil.e(TAG, e.toString());
			}
		}

		String sb = "";
		try {
			// Every Java platform supports UTF-8, so the catch below is not reached.
			sb = new String(outputStream.toByteArray(), "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return sb;
	}

	private static String readInputStream(InputStream inputStream) {
		byte[] buffer = new byte[1024];
		int len;
		ByteArrayOutputStream outSteam = null;
		String s = "";
		try {
			outSteam = new ByteArrayOutputStream();
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					outSteam.write(buffer, 0, len);
				}
			} catch (IOException e) {
				LogUtil.e(TAG, e.toString());
			} finally {
				try {
					outSteam.close();
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString());
				}
			}

			// Decodes with the platform default charset.
			s = new String(outSteam.toByteArray());
		} catch (OutOfMemoryError e) {
			// On out-of-memory a collection is requested and the initial empty value is returned.
			System.gc();
			LogUtil.e(TAG, e.toString());
		}

		return s;
	}

	/**
	 * Non-static inner class, so instances are created inside HttpManager methods; callers receive
	 * it for every status other than 200 or 304.
	 */
	public class ServerException extends HttpException {
		private static final long serialVersionUID = -1669876805300271166L;
	}

	private class MyTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] x509Certificates,
				String s) throws CertificateException {
		}

		/**
		 * 使用系统默认的证书校验
		 */
		@Override
		public void checkServerTrusted(X509Certificate[] x509Certificates,
				String s) throws CertificateException {
			// Builds the platform default trust manager from the system key store on each check
			// and passes the chain to the first X509 one, so a server is accepted exactly when the
			// platform would accept it.
			TrustManagerFactory tmf;
			try {
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory
						.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					((X509TrustManager) tm).checkServerTrusted(
							x509Certificates, s);
					return;
				}
			}
			throw new CertificateException("No default X509TrustManager");
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}

	/**
	 * Installed as the default verifier on every HTTPS call; it applies the platform check to the
	 * name it is given.
	 */
	private class MyHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	}

	/**
	 * 赋值默认的HostnameVerifier
	 */
	private void setDefaultHostnameVerifier() {

		// Delegates so that connections relying on the default still get the platform hostname
		// check.
		HostnameVerifier hv = new HostnameVerifier() {

			@Override
			public boolean verify(String hostname, SSLSession session) {

				return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
			}
		};

		HttpsURLConnection.setDefaultHostnameVerifier(hv);
	}
}
