/*
 * Sends blocking HTTP POSTs with a form-encoded UTF-8 body and turns the JSON reply into a
 * JsonResult. AsyncRequest runs the same call on a new thread and delivers the result on the main
 * thread. A call succeeds when retCode is the string "0". Transport errors and replies that fail
 * to parse become JsonResult factory values, not exceptions. ServerUrl is joined directly to the
 * method name, so it must end with a slash.
 */
package com.zenlevio.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.zenlevio.model.JsonResult;

/** Calls the backend: POSTs form data to ServerUrl + method and reads the {retCode, retMsg, retData} reply. */
public class RequestManager {
	public static String ServerUrl = System.getProperty("zenlevio.server", "http://localhost:8099/");

	public interface IAsyncDataCallBack {
		void CallBack(Boolean IsSuccess, String ErrorMessage, String retData);
	}

	public void AsyncRequest(final String method, final String postData, final IAsyncDataCallBack callBack) {
		// The Handler is created before the thread starts, so the callback runs on the main looper
		// whichever thread called AsyncRequest.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JsonResult result = syncRequest(method, postData);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.CallBack("0".equals(result.retCode), result.retMsg, result.retData);
						}
					}
				});
			}
		}).start();
	}

	public JsonResult syncRequest(String method, String postData) {
		String reply;
		try {
			reply = post(ServerUrl + method, postData);
		} catch (Exception e) {
			// Network errors land here, and so do HTTP statuses of 400 and above, because
			// getInputStream throws for them.
			return JsonResult.CreateExption();
		}
		try {
			JSONObject json = new JSONObject(reply);
			JsonResult result = new JsonResult();
			result.retCode = json.isNull("retCode") ? "" : json.getString("retCode");
			result.retMsg = json.isNull("retMsg") ? "" : json.getString("retMsg");
			// retData is kept as raw JSON text (object, array or scalar), and callers parse it
			// again. Missing or null fields become empty strings.
			result.retData = json.isNull("retData") ? "" : json.get("retData").toString();
			return result;
		} catch (Exception e) {
			return JsonResult.jsonParserExption();
		}
	}

	/**
	 * Unlike syncRequest, this takes a full URL, returns the raw reply body and reports any
	 * failure as null.
	 */
	public String PostUrl(String data, String url) {
		try {
			return post(url, data);
		} catch (Exception e) {
			return null;
		}
	}

	private static String post(String url, String data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// A null body is sent as empty. Fixed-length streaming sends a Content-Length header
			// without buffering the body.
			byte[] body = (data == null ? "" : data).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including after a failed read.
			conn.disconnect();
		}
	}
}
