/*
 * On a background thread, asks the server's GetVersion method for the latest release and compares
 * its VersionCode with the installed one. Only a strictly greater code posts to the main thread
 * and shows a dialog. The dialog's download button opens the returned Url with ACTION_VIEW. A
 * non-"0" retCode, a version that is not newer, or any parse failure ends quietly.
 */
package com.zenlevio.common;

import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenlevio.model.JsonResult;

/** Asks the server for the latest version and offers the download when it is newer. */
public class UpdateManager {
	private final Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonResult result = new RequestManager().syncRequest("GetVersion", null);
				if (!"0".equals(result.retCode)) return;
				try {
					JSONObject json = new JSONObject(result.retData);
					// getVersionCodeNew returns 0 when the lookup fails, so in that case any
					// server version above 0 is offered.
					if (json.getInt("VersionCode") <= Utils.getVersionCodeNew(context)) return;
					final String name = json.optString("VersionName");
					final String url = json.getString("Url");
					handler.post(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog(name, url);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showUpdateDialog(String versionName, final String url) {
		// The reply can arrive after the Activity has started finishing, and then no dialog is
		// shown for it.
		if (context instanceof Activity && ((Activity) context).isFinishing()) return;
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本 " + versionName + "，是否下载更新？")
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_VIEW hands the URL to whatever app handles it; nothing is
						// downloaded in this class.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
