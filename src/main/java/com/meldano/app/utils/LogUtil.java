/*
 * Wraps android.util.Log so each message is prefixed with the calling file, method and line, and
 * also shows centered short toasts. The level methods do nothing unless DBG is true. Otherwise
 * they forward to one of two doLog overloads, which read the caller from a fresh stack trace and
 * dispatch on LogLevel to the matching Log call. Untagged overloads use TAG and add the thread id,
 * while tagged overloads use the given tag and omit it.
 */
package com.meldano.app.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.meldano.app.Config;

public final class LogUtil {
	public static final String TAG = "AppLog";
	/**
	 * Fixed when the class initializes; every public level method checks it first.
	 */
	private static final boolean DBG = Config.DEBUG_LOG;

	/**
	 * Removed from stack-frame file names so MainActivity.java is logged as MainActivity.
	 */
	private static final String FILE_TYPE = ".java";

	/**
	 * Toast needs a Looper thread, such as the main thread.
	 */
	public static void showToast(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context ctx, int msgId) {
		// msgId must be a string resource of ctx, or getString throws.
		Toast toast = Toast.makeText(ctx, ctx.getString(msgId), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private LogUtil() {
	}

	private enum LogLevel {
		VERBOSE,

		DEBUG,

		INFO,

		WARN,

		ERROR
	}

	/**
	 * The depth 2 selects the caller's frame: index 0 is doLog, 1 is this method, and 2 is the
	 * code that called v.
	 */
	public static void v(String aMessage) {
		if(DBG) {
			doLog(LogLevel.VERBOSE, aMessage, 2, true, null);
		}
	}

	public static void v(String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(LogLevel.VERBOSE, aMessage, 2, true, aThrow);
		}
	}

	public static void d(String aMessage) {
		if(DBG) {
			doLog(LogLevel.DEBUG, aMessage, 2, true, null);
		}
	}

	public static void d(String logTag, String aMessage) {
		if(DBG) {
			doLog(logTag, LogLevel.DEBUG, aMessage, 2, true, null);
		}
	}

	public static void d(String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(LogLevel.DEBUG, aMessage, 2, true, aThrow);
		}
	}

	public static void d(String logTag, String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(logTag, LogLevel.DEBUG, aMessage, 2, true, aThrow);
		}
	}

	public static void i(String aMessage) {
		if(DBG) {
			doLog(LogLevel.INFO, aMessage, 2, true, null);
		}
	}

	public static void i(String logTag, String aMessage) {
		if(DBG) {
			doLog(logTag, LogLevel.INFO, aMessage, 2, true, null);
		}
	}

	public static void i(String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(LogLevel.INFO, aMessage, 2, true, aThrow);
		}
	}

	public static void i(String logTag, String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(logTag, LogLevel.INFO, aMessage, 2, true, aThrow);
		}
	}

	public static void w(String aMessage) {
		if(DBG) {
			doLog(LogLevel.WARN, aMessage, 2, true, null);
		}
	}

	public static void w(String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(LogLevel.WARN, aMessage, 2, true, aThrow);
		}
	}

	public static void e(String aMessage) {
		if(DBG) {
			doLog(LogLevel.ERROR, aMessage, 2, true, null);
		}
	}

	public static void e(String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(LogLevel.ERROR, aMessage, 2, true, aThrow);
		}
	}

	public static void e(String logTag, String aMessage) {
		if(DBG) {
			doLog(logTag, LogLevel.ERROR, aMessage, 2, true, null);
		}
	}

	public static void e(String logTag, String aMessage, final Throwable aThrow) {
		if(DBG) {
			doLog(logTag, LogLevel.ERROR, aMessage, 2, true, aThrow);
		}
	}

	/**
	 * An Exception argument picks this more specific overload, which prints to standard error
	 * instead of going through Log.
	 */
	public static void printStackTrace(Exception e) {
		if(DBG) {
			e.printStackTrace();
		}
	}

	public static void printStackTrace(Throwable e) {
		if(DBG) {
			// Through e(), depth 2 lands on this method, so the logged caller is printStackTrace
			// in LogUtil, not the original caller.
			e("printStackTrace:", e);
		}
	}

	private static void doLog(LogLevel aLevel, String aMessage, int aStackTraceLevel, boolean aShowMethod,
	        final Throwable aThrow) {
		try {
			// If aStackTraceLevel exceeds the stack depth, the index throws, the catch below takes
			// it, and nothing is logged.
			StackTraceElement st = (new Throwable()).getStackTrace()[aStackTraceLevel];
			String filename = st.getFileName();
			String methodname = st.getMethodName();
			int linenumber = st.getLineNumber();
			// replace removes every ".java" occurrence, not only a trailing one.
			if(filename != null && filename.contains(FILE_TYPE)) {
				filename = filename.replace(FILE_TYPE, "");
			}

			String output = null;
			if(aShowMethod) {
				output = String.format("[%s: %s: %s: %d]%s", Thread.currentThread().getId(), filename, methodname,
				        linenumber, aMessage);
			} else {
				output = String.format("[%s: %s: %d]%s", Thread.currentThread().getId(), filename, linenumber, aMessage);
			}

			// The Throwable is attached only when one was given, so its stack trace appears under
			// the same tag.
			switch(aLevel) {
			case VERBOSE:
				if(aThrow == null) {
					Log.v(TAG, output);
				} else {
					Log.v(TAG, output, aThrow);
				}
				break;

			case DEBUG:
				if(aThrow == null) {
					Log.d(TAG, output);
				} else {
					Log.d(TAG, output, aThrow);
				}
				break;

			case INFO:
				if(aThrow == null) {
					Log.i(TAG, output);
				} else {
					Log.i(TAG, output, aThrow);
				}
				break;

			case WARN:
				if(aThrow == null) {
					Log.w(TAG, output);
				} else {
					Log.w(TAG, output, aThrow);
				}
				break;

			case ERROR:
				if(aThrow == null) {
					Log.e(TAG, output);
				} else {
					Log.e(TAG, output, aThrow);
				}
				break;

			default:
				break;
			}
		} catch(Throwable e) {
			// Failures while building or writing the line are printed, not rethrown, so logging
			// cannot throw into the caller.
			e.printStackTrace();
		}
	}

	private static void doLog(String logTag, LogLevel aLevel, String aMessage, int aStackTraceLevel, boolean aShowMethod,
	        final Throwable aThrow) {
		try {
			StackTraceElement st = (new Throwable()).getStackTrace()[aStackTraceLevel];
			String filename = st.getFileName();
			String methodname = st.getMethodName();
			int linenumber = st.getLineNumber();
			if(filename != null && filename.contains(FILE_TYPE)) {
				filename = filename.replace(FILE_TYPE, "");
			}

			String output = null;
			if(aShowMethod) {
				// With the same inputs this gives [MainActivity: onCreate: 42]hello, with no
				// thread id.
				output = String.format("[%s: %s: %d]%s", filename, methodname, linenumber, aMessage);
			} else {
				output = String.format("[%s: %d]%s", filename, linenumber, aMessage);
			}

			switch(aLevel) {
			case VERBOSE:
				if(aThrow == null) {
					Log.v(logTag, output);
				} else {
					Log.v(logTag, output, aThrow);
				}
				break;

			case DEBUG:
				if(aThrow == null) {
					Log.d(logTag, output);
				} else {
					Log.d(logTag, output, aThrow);
				}
				break;

			case INFO:
				if(aThrow == null) {
					Log.i(logTag, output);
				} else {
					Log.i(logTag, output, aThrow);
				}
				break;

			case WARN:
				if(aThrow == null) {
					Log.w(logTag, output);
				} else {
					Log.w(logTag, output, aThrow);
				}
				break;

			case ERROR:
				if(aThrow == null) {
					Log.e(logTag, output);
				} else {
					Log.e(logTag, output, aThrow);
				}
				break;

			default:
				break;
			}
		} catch(Throwable e) {
			// Routes through printStackTrace(Throwable) into the untagged doLog, whose own catch
			// prints directly, so the fallback cannot loop.
			printStackTrace(e);
		}
	}
}
