/*
 * Holds a lazily built singleton around an HTTPDNS resolver that maps host names to IP strings,
 * plus a static check for a system HTTP proxy. The resolver exists only when the app config's
 * httpDns flag is "1" and the first URL's host contains one of two domain suffixes. Otherwise
 * lookups return an empty string and drop the singleton, so the next getInstance rebuilds it from
 * its own URL.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.meldano.app.Config;
import com.meldano.app.AppConfig2;
import com.meldano.app.App;

import java.util.ArrayList;
import java.util.Arrays;

public class HttpDnsUtils {
	private static HttpDnsUtils mInstance = null;
	private HttpDnsService mHttpdns;

	/**
	 * The url matters only on first creation; later calls get the existing instance whatever url
	 * they pass.
	 */
	public static HttpDnsUtils getInstance(String url) {
		if(mInstance == null) {
			mInstance = new HttpDnsUtils(url);
		}
		return mInstance;
	}

	public HttpDnsUtils(String url) {
		if(!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			if("1".equals(AppConfig2.getInstance().httpDns) && !TextUtils.isEmpty(uri.getHost()) && (uri.getHost().contains(".service-a.example") || uri.getHost().contains(".service-b.example"))) {
				mHttpdns = getHttpdns(url);
			}
		}
	}

	private HttpDnsService getHttpdns(String url) {
		HttpDnsService httpdns = null;
		try {
			// Only the first URL's host is pre-resolved. NoClassDefFoundError, raised when the
			// resolver classes cannot be loaded, leaves the service null.
			httpdns = HttpDns.getService(App.getInstance(), "YOUR_HTTPDNS_ACCOUNT_ID");

			ArrayList<String> hostList = new ArrayList<String>(Arrays.asList(Uri.parse(url).getHost()));
			httpdns.setPreResolveHosts(hostList);

			httpdns.setExpiredIPEnabled(true);

		} catch (NoClassDefFoundError e) {
			LogUtil.e("HttpDnsUtils has error:NoClassDefFoundError");
			httpdns = null;
		}
		return httpdns;
	}

	public String getHttpDnsIp(String host) {
		String allIp = "";
		// Debug builds always get an empty string, meaning no resolved IP.
		if(Config.DEBUG) {
			return allIp;
		}
		if(mHttpdns == null) {
			mInstance = null;
			return allIp;
		} else {
			allIp = mHttpdns.getIpByHostAsync(host);
		}
		return allIp;
	}

	/**
	 * 检测系统代理值是否为空
	 * 
	 * @return 代理为空返回false, 代理不为空返回true
	 */
	public static boolean detectIfProxyExist(Context ctx) {
		String proxyHost = "";
		int proxyPort = -1;

		// From ICS on, the proxy comes from JVM system properties, and older releases read
		// android.net.Proxy. A missing port becomes -1, while a non-numeric one throws
		// NumberFormatException.
		boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if(IS_ICS_OR_LATER) {
			proxyHost = System.getProperty("http.proxyHost");
			String portStr = System.getProperty("http.proxyPort");
			if(portStr == null) {
				portStr = "-1";
			}
			proxyPort = Integer.parseInt(portStr);
		} else {
			proxyHost = Proxy.getHost(ctx);
			proxyPort = Proxy.getPort(ctx);
		}

		// Both parts are needed: for example, a host with no port gives -1 and returns false.
		if(proxyHost == null || proxyPort == -1) {
			return false;
		} else {
			return true;
		}

	}
}
