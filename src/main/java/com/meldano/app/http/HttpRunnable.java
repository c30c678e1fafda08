/*
 * Runs one network job on a pool thread and hands its outcome back through an Android Handler. A
 * job is either a request set up by makePostRunnable or a file download set up by
 * makeDownRunnable, and run dispatches to whichever was configured. The request path checks
 * connectivity, waits synchronously on HttpManager and turns each kind of failure into a localized
 * message. The download path maps the downloader's sentinel return values to messages. Both
 * handlers are created on the thread that configures the job, so callbacks fire on that thread's
 * Looper rather than on the pool thread.
 */
package com.meldano.app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldano.app.Config;
import com.meldano.app.R;
import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRunnable implements Runnable {

    private static String TAG = "HttpRunnable";
    /**
     * Static, so each new HttpRunnable overwrites it and every runnable uses the most recently
     * created manager.
     */
    private static HttpManager mHttpManager;

    private Context mContext;
    private HttpHandler mHttpHandler;
    private HttpDownloader mHttpDownloader;
    private DownloadHandler mDownHandler;

    /**
     * Message codes understood by both handlers; MSG_UPDATE is handled only by DownloadHandler.
     */
    public static final int MSG_FAIL = 0;
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_UPDATE = 2;

    public HttpRunnable(Context context) {
        mContext = context.getApplicationContext();
        mHttpManager = new HttpManager(mContext);

        // Both start null so run() does nothing until one of the make methods has been called.
        mHttpHandler = null;
        mDownHandler = null;
    }

    public void makePostRunnable(String url, ArrayList<NameValuePair> params, HttpCallback callback) {
        String newUrl = url.indexOf("?") > 0 ? url : url;
        // Handler() binds to the Looper of the thread running this method, normally the one
        // calling HttpPool.submitPost or submitGet, and throws if that thread has no Looper.
        mHttpHandler = new HttpHandler("post");
        mHttpHandler.setUrl(newUrl);
        mHttpHandler.setParams(params);
        mHttpHandler.setCallback(callback);
    }

    public void makeDownRunnable(String url, String folder, String filename, DownCallback callback,
                                 HttpDownloader httpDownloader) {
        mDownHandler = new DownloadHandler("download");
        mDownHandler.setUrl(url);
        mDownHandler.setFolder(folder);
        mDownHandler.setFilename(filename);
        mDownHandler.setCallback(callback);

        // The downloader is shared by HttpPool across downloads; this runnable only borrows it.
        mHttpDownloader = httpDownloader;
    }

    @Override
    public void run() {
        // If both handlers were set, the request path wins; if neither was set, run returns
        // without doing anything.
        if (mHttpHandler != null)
            runPostRunnable();
        else if (mDownHandler != null)
            runDownRunnable();
    }


    /**
     * Static nested class, so it holds no reference to the runnable; it keeps the request inputs
     * and delivers results on its Looper's thread.
     */
    private static class HttpHandler extends Handler {

        private HttpCallback mHttpCallback;
        private String mUrl;
        private String mName;
        private ArrayList<NameValuePair> mParams;

        HttpHandler(String name) {
            mName = name;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getUrl() {
            return this.mUrl;
        }

        public void setParams(ArrayList<NameValuePair> params) {
            this.mParams = params;
        }

        public ArrayList<NameValuePair> getParams() {
            return this.mParams;
        }

        public void setCallback(HttpCallback callback) {
            this.mHttpCallback = callback;
        }

        public HttpCallback getCallback() {
            return this.mHttpCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS: // 成功
                    if (mHttpCallback != null) {
                        // On success, obj is whatever SendAndWaitResponse returned in
                        // runPostRunnable, cast here to JSONObject.
                        mHttpCallback.onload((JSONObject) msg.obj);
                    }
                    break;

                case MSG_FAIL: // 失败
                    // Failure obj is always a localized String from runPostRunnable, which the
                    // cast below relies on; with a null callback the result is dropped silently.
                    if (mHttpCallback != null) {
                        if (Config.DEBUG)
                            LogUtil.e(TAG, "HttpThread Fail: " + mUrl + " : " + msg.obj.toString());
                        mHttpCallback.onFailed((String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Receives both the final result and progress updates for one download.
     */
    private static class DownloadHandler extends Handler {
        private DownCallback mDownloadCallback;
        private String mUrl;
        private String mFolder;
        private String mFilename;
        private String mName;

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getUrl() {
            return this.mUrl;
        }

        public void setFolder(String folder) {
            this.mFolder = folder;
        }

        public String getFolder() {
            return this.mFolder;
        }

        public void setFilename(String filename) {
            this.mFilename = filename;
        }

        public String getFilename() {
            return this.mFilename;
        }

        public void setCallback(DownCallback callback) {
            this.mDownloadCallback = callback;
        }

        public DownCallback getCallback() {
            return this.mDownloadCallback;
        }

		public DownloadHandler(String name) {
			mName = name;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: // 成功
				if (mDownloadCallback != null) {
					if (Config.DEBUG)
						LogUtil.d(TAG, mName + "-result: " + msg.obj.toString());
					// On success, obj is the string returned by HttpDownloader.down.
					mDownloadCallback.onload(msg.obj.toString());
				}
				break;

			case MSG_FAIL: // 失败
				if (mDownloadCallback != null) {
					if (Config.DEBUG)
						LogUtil.e(TAG, mUrl + ":" + msg.obj.toString());
					// On cancellation the text is the literal "download_cancel", which callers can
					// compare against to tell cancellation from errors.
					mDownloadCallback.onFailed(msg.obj.toString());
				}
				break;
			// This class never sends MSG_UPDATE itself; the handler is given to the downloader
			// through setDownHandler, and any progress posted to it must carry an Integer obj
			// because of the cast below.
			case MSG_UPDATE:
				if (mDownloadCallback != null) {
					mDownloadCallback.onUpdate((Integer) msg.obj);
				}
				break;
			}
		}
	}

	private void runPostRunnable() {
		Message msg = new Message();
		try {
			// Checked first so an offline device gets http_error_0 at once with no request
			// attempted; the return skips the success message.
			if (!Utils.isNetworkAvailable(mContext)) {
				msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_0));
				mHttpHandler.sendMessage(msg);
				return;
			}

			if (Config.DEBUG && mHttpHandler.getParams() != null)
				;
			// Blocks the pool thread until the server answers or throws; null params select the
			// URL-only overload that submitGet relies on.
			msg = mHttpHandler.obtainMessage(MSG_SUCCESS,
					mHttpHandler.getParams() == null
							? mHttpManager.SendAndWaitResponse(mHttpHandler.getUrl())
							: mHttpManager.SendAndWaitResponse(mHttpHandler.getParams(), mHttpHandler.getUrl()));
			mHttpHandler.sendMessage(msg);
		} catch (UnknownHostException e) {
			LogUtil.d(TAG, "UnknownHostException");
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_1));
			mHttpHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			LogUtil.d(TAG, "runPostRunnable ---- SocketTimeoutException: " + mHttpHandler.getUrl());
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_2));
			mHttpHandler.sendMessage(msg);
		} catch (ConnectTimeoutException e) {
			LogUtil.d(TAG, "runPostRunnable ---- ConnectTimeoutException: " + mHttpHandler.getUrl());
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_2));
			mHttpHandler.sendMessage(msg);
		} catch (HttpManager.ServerException e) {
			LogUtil.d(TAG, "ServerException:" + e.toString());
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_3));
			mHttpHandler.sendMessage(msg);
		} catch (SocketException e) {
			LogUtil.d(TAG, "SocketException");
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_4));
			mHttpHandler.sendMessage(msg);
		} catch (JSONException e) {
			LogUtil.d(TAG, "JSONException");
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_5));
			mHttpHandler.sendMessage(msg);
		} catch (Exception e) {
			LogUtil.e(TAG, "访问出错：" + e.toString());
			e.printStackTrace();
			msg = mHttpHandler.obtainMessage(MSG_FAIL, mContext.getString(R.string.http_error_6));
			mHttpHandler.sendMessage(msg);
		}
	}

	private void runDownRunnable() {
		Message msg = new Message();
		try {
			// The handler is given before down starts so the downloader can post progress during
			// the transfer.
			mHttpDownloader.setDownHandler(mDownHandler);

			String _url = mHttpDownloader.down(mDownHandler.getUrl(), mDownHandler.getFolder(),
					mDownHandler.getFilename());

			LogUtil.e(TAG, "_url--------------=" + _url);
			// down reports problems through return codes rather than exceptions. "-1" means not
			// enough space and formats error_no_space with "30M", "-2" is an I/O error and "-3" a
			// cancellation; any other value counts as success and is passed on as the result.
			if (_url.equals("-1")) {
				msg.what = MSG_FAIL;
				msg.obj = mContext.getString(R.string.error_no_space, "30M");
			} else if (_url.equals("-2")) {
				msg.what = MSG_FAIL;
				msg.obj = mContext.getString(R.string.error_io);
			} else if (_url.equals("-3")) {
				msg.what = MSG_FAIL;
				msg.obj = "download_cancel";
			} else {
				msg.what = MSG_SUCCESS;
				msg.obj = _url;
			}
			mDownHandler.sendMessage(msg);
		} catch (Exception e) {
			msg.what = MSG_FAIL;
			msg.obj = e.toString();
			mDownHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as the two-argument form with params null.
	 */
	public static ArrayList<NameValuePair> makePostParams(String method) {
		return makePostParams(method, null);
	}

	/**
	 * Unlike HttpPool's builder, the method name itself is the JSON key and no os, version or
	 * token is added, so method "login" with null params gives request={"login":""}.
	 */
	public static ArrayList<NameValuePair> makePostParams(String method, JSONObject params) {
		ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();
		try {
			JSONObject sendJson = new JSONObject();

			sendJson.put(method, params == null ? "" : params);
			info.add(new BasicNameValuePair("request", sendJson.toString()));
		} catch (JSONException e) {
			LogUtil.e(TAG, e.toString());
		}
		return info;
	}

	/**
	 * Same shape as HttpPool.makePostParams(HashMap): each map entry becomes a top-level field and
	 * null values become "".
	 */
	public static ArrayList<NameValuePair> makePostParams(HashMap<String, JSONObject> maps) {
		ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

		try {
			JSONObject sendJson = new JSONObject();
			Iterator<Map.Entry<String, JSONObject>> iter = maps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, JSONObject> entry = iter.next();
				String key = entry.getKey();
				Object val = entry.getValue();
				val = val == null ? "" : val;
				sendJson.put(key, val);
			}
			info.add(new BasicNameValuePair("request", sendJson.toString()));
		} catch (JSONException e) {
			LogUtil.e(TAG, e.toString());
		}
		return info;
	}
}
