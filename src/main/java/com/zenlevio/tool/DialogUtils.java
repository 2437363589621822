/*
 * Keeps one static ProgressDialog for the whole process, so a show call reuses a visible dialog
 * instead of stacking a new one, and dismiss hides it.
 */
package com.zenlevio.tool;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	private static ProgressDialog dialog = null;

	/**
	 * If a dialog is already showing, only its title and message change and the passed context is
	 * ignored; otherwise a new dialog opens on this context.
	 */
	public static void showDialog(Context context, String title, String msg) {
		synchronized (DialogUtils.class) {
			if (dialog == null) {
				dialog = ProgressDialog.show(context, title, msg);
			} else if (dialog.isShowing()) {
				dialog.setTitle(title);
				dialog.setMessage(msg);
			} else {
				dialog = ProgressDialog.show(context, title, msg);
			}
		}

	}

	/**
	 * A null title shows only the message.
	 */
	public static void showDialog(Context context, String msg) {
		showDialog(context, null, msg);
	}

	public static void showDialog(Context context) {
		showDialog(context, "正在努力提交数据...");
	}

	public static void showDialogReading(Context context) {
		showDialog(context, "正在努力读取数据...");
	}

	public static void dismiss() {
		synchronized (DialogUtils.class) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
