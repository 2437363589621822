/*
 * Reads and writes whole UTF-8 text files in the app's private storage. It gets the Context by
 * reflection on android.app.ActivityThread instead of taking one as a parameter. Both methods
 * throw IOException when no application object is available, and read returns null for a name that
 * was never saved.
 */
package com.zenlevio.common;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;

/** Saves and reads named texts in the application's private files. */
public class FileHelper {
	private static Context context() throws IOException {
		Context context = null;
		// Any reflection failure is swallowed here, and it ends in the same IOException as a null
		// result.
		try {
			context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
		}
		if (context == null) throw new IOException("no application context");
		return context;
	}

	public static void save(String name, String text) throws IOException {
		// MODE_PRIVATE replaces any existing file of that name instead of appending to it.
		OutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String read(String name) throws IOException {
		InputStream in;
		try {
			in = context().openFileInput(name);
		} catch (FileNotFoundException e) {
			return null;
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			return buffer.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
