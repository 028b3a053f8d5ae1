/*
 * Level-gated wrappers over Android logging. A message is written only when the configured level
 * is at or below the message's own level.
 */
package com.nornezo.wasudisk.callback;

import android.util.Log;

public final class Logger {
	
	//日志输出级别
	private static int logLevel = 1;
	
	/**
	 * With logLevel at 1 every method here logs; a level of 4 would leave only warn and error.
	 */
	private static int levelVerbose = 1;
	private static int levelDebug = 2;
	private static int levelInfo = 3;
	private static int levelWarn = 4;
	private static int levelError = 5;
	
	public static void debug (String tag, String msg) {
		
		if (logLevel <= levelDebug) {
			Log.d(tag, msg);
		}
	}
	
	public static void info (String tag, String msg) {
		
		if (logLevel <= levelInfo) {
			Log.i(tag, msg);
		}
	}
	
	public static void warn (String tag, String msg) {
		
		if (logLevel <= levelWarn) {
			Log.w(tag, msg);
		}
	}
	
	public static void error (String tag, String msg) {
		
		if (logLevel <= levelError) {
			Log.e(tag, msg);
		}
	}

}
