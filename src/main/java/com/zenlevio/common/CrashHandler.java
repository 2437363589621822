/*
 * Installs one shared instance as the process-wide handler for uncaught exceptions. init must run
 * first, because uncaughtException reads the stored Context to log the package name and version
 * code. The handler it replaced is kept and called after logging, so the platform's usual crash
 * behaviour still follows.
 */
package com.zenlevio.common;

import java.lang.Thread.UncaughtExceptionHandler;

import android.content.Context;
import android.util.Log;

/** Logs uncaught exceptions, then hands them on to the previous handler. */
public class CrashHandler implements UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this instance is already installed stops a second init from storing itself
		// as defaultHandler, which would make uncaughtException call itself.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "crash in " + context.getPackageName() + " version " + Utils.getVersionCodeNew(context)
				+ " on thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
