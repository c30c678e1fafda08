/*
 * Downloads a URL into a file, either resuming an existing local file from its current length with
 * a ranged request or streaming the whole body into a new file. down() chooses between the two and
 * maps the outcome to a string: the URL on success, "-1" for low space, "-2" for any exception,
 * "-3" for an unfinished transfer. Both copy loops post progress to the handler given to
 * setDownHandler and poll the volatile state, which cancel() can set from another thread. mLength
 * holds the total size from the latest connection and scales every percentage.
 */
package com.meldano.app.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldano.app.utils.LogUtil;
import com.meldano.app.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http 下载功能类 支持断点续传
 */

public class HttpDownloader {
	private static final String TAG = "HttpDownloader";
	public static final long FREE_SPACE_AT_LEAST = 30L * 1024 * 1024;

	private Handler mHandler;

	private static final int STATE_INIT = 1;
	private static final int STATE_DOWNLAODING = 2;
	private static final int STATE_CANCEL = 3;

	private URL mUrl = null;
	private int mLength = 0;
	private Context mContext;

	/**
	 * Volatile so that a cancel() made on another thread is seen by the running copy loop.
	 */
	private volatile int state = STATE_INIT;

	public HttpDownloader(Context context) {
		mContext = context;
	}

	public void setDownHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 判断存储空间是否充足
	 * 
	 * @param size
	 * @return
	 */
	public static boolean haveSpace(long size) {
		// Asks for the larger of size and the 30 MB floor: a 5 MB file still needs 30 MB free,
		// while a 50 MB file needs 50 MB.
		return  Utils.haveSpace(size < FREE_SPACE_AT_LEAST ? FREE_SPACE_AT_LEAST
				: size, Utils.checkSDCard());
	}
	

	public String down(String urlStr, String path, String fileName) {
		String rstr = null;
		// Clears any earlier cancel, so one instance can be reused for a new download.
		state = STATE_DOWNLAODING;
		File file;
		try {
			if (!Utils.checkSDCard()) {
				// Without external storage the file lives in the app's private files directory,
				// the same place that openFileOutput in write2SDFromInput writes to.
				file = new File(mContext.getFilesDir().toString(), fileName);
			} else {
				file = new File(path, fileName);
			}
			// An existing file of any size is treated as partial and resumed from its length.
			if (file.exists()) {
				path = path.endsWith(File.separator) ? path : path
						+ File.separator;
				path += fileName;
				// 检查并处理上次下载没有成功的文件
				long begin = Utils.FileSize(file.getPath());
				if (InputStreamFrom(urlStr, begin, file)) {
					rstr = urlStr;
				}else {
					rstr = "-3";
				}// 错误3,提交认为存在
			} else {
				// 获取完整下载的inputStream
				InputStream input = getInputStreamFromUrl(urlStr);
				try {
				if (!haveSpace(mLength)) {// 不能用 mLength 来判断 空间是否充足
					rstr = "-1";// 存储空间不足
					

				} else {
					if (write2SDFromInput(path, fileName, input)) {
						rstr = urlStr;
					} else
						rstr =  "-3";
				}
				} finally {
					if (input != null)
						input.close();
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			// Any exception maps here, including a failed connection or a write error.
			rstr = "-2";

		}
		return rstr;
		
	}

	// 添加根据响应流下载的方法
	private InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		InputStream inputStream = null;
		mUrl = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) mUrl.openConnection();
		urlConn.setConnectTimeout(10000);
		urlConn.setReadTimeout(30000);
		urlConn.setRequestProperty("Accept-Encoding", "identity");// 防止gzip压缩
		// 不支持rang
		urlConn.connect();
		// -1 when the server sends no length.
		mLength = urlConn.getContentLength();
		inputStream = urlConn.getInputStream();
		return inputStream;

	}

	// 添加判断是否支持说点续传 有就断点下载
	private boolean InputStreamFrom(String urlStr, long begin, File file)
			throws IOException {
		boolean complete = false;
		mUrl = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) mUrl.openConnection();
		// 比较文件实际大小
		mLength = urlConn.getContentLength();
		// getContentLength() connects implicitly. A local file already at or past that size counts
		// as complete with nothing transferred; an unknown size (-1) counts as a failure.
		if (begin < mLength) {
			urlConn.disconnect();
			urlConn = (HttpURLConnection) mUrl.openConnection();
			urlConn.setConnectTimeout(2000);
			urlConn.setReadTimeout(2000);
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("Accept-Language", "zh-CN");
			// Asks for the bytes from the local length to the end.
			urlConn.setRequestProperty("RANGE", " bytes= " + begin + "-");
			// A ranged reply whose length still equals the full size means the range was ignored
			// and the whole body is coming, so writing restarts at offset 0; with 400 of 1000
			// bytes on disk, a length of 600 resumes at 400, while a length of 1000 rewrites from
			// 0.
			if (mLength == urlConn.getContentLength()) {
				begin = 0;
			}
			InputStream inputStream = urlConn.getInputStream();

			RandomAccessFile raFile = null;
			try {
			// "rws" pushes both content and metadata to storage on every write.
			raFile = new RandomAccessFile(file, "rws");
			raFile.seek(begin);

			byte[] bytes = new byte[4096];
			long sum = begin;
			long oldTime = System.currentTimeMillis();
			int len;
			while ((len = inputStream.read(bytes)) != -1) {
				raFile.write(bytes, 0, len);
				sum += len;
				// 每200毫秒更新一次提高效率
				if (System.currentTimeMillis() - oldTime > 200) {
					Message msg = new Message();
					// Percent of the full size, counting bytes already on disk: 700 of 1000 gives
					// 70.
					msg.obj = (int) ((sum * 100) / mLength);
					msg.what = STATE_DOWNLAODING;
					mHandler.sendMessage(msg);
					oldTime = System.currentTimeMillis();

				}
				if (state == STATE_CANCEL)
					break;
			}
			// len is -1 only when the stream ended; a cancel break leaves it positive, so the
			// result is false.
			if (len == -1) {
				complete = true;
			}

			} finally {
				if (raFile != null)
					raFile.close();
				// 关闭文件、输入流和连接
				urlConn.disconnect();
				inputStream.close();
			}

		} else {
			urlConn.disconnect();
			complete = mLength >= 0;
		}
		return complete;
	}

	private boolean write2SDFromInput(String path, String fileName,
			InputStream input) throws IOException {
		path = path.endsWith(File.separator) ? path : path + File.separator;
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();

		OutputStream output = null;
		// openFileOutput takes only the name, so path serves here only for the directories made
		// above.
		if (!Utils.checkSDCard()) {
			output = mContext.openFileOutput(fileName,
					Context.MODE_PRIVATE);
		} else {
			file = new File(path + fileName);
			if (!file.exists())
				file.createNewFile();
			output = new FileOutputStream(file);
		}

		byte[] buffer = new byte[4 * 1024];
		long sum = 0;
		int s;
		long oldTime = System.currentTimeMillis();
		try {
		while ((s = input.read(buffer)) != -1) {
			output.write(buffer, 0, s);
			sum += s;
			if (System.currentTimeMillis() - oldTime > 200) {
				Message msg = new Message();
				msg.obj = (int) ((sum * 100) / mLength);
				msg.what = STATE_DOWNLAODING;
				mHandler.sendMessage(msg);
				oldTime = System.currentTimeMillis();

			}

			if (state == STATE_CANCEL)
				break;

		}
		// True only once the stream is read to its end; after a cancel the partial data is flushed
		// and false is returned.
		if (s == -1) {
			output.flush();
			output.close();
			return true;
		}
		output.flush();
		output.close();
		return false;
		} finally {
			output.close();
		}
	}

	public void cancel() {
		// The copy loops check this after each chunk, so a running download stops once its current
		// read returns.
		state = STATE_CANCEL;
	}

}
