/*
 * Runs as an unbound Android service that polls the server for messages on a repeating handler
 * timer. Each start clears any pending poll and runs one at once, and the runnable then re-posts
 * itself every 30 minutes until the service is destroyed. A poll sends the user id and device id
 * and stores the returned message and notice counts on the UserView singleton. It then broadcasts
 * a change and posts one system notification per returned message, routed to an activity by its
 * category.
 */
package com.zenlevio.tool;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.NotifyMessage;
import com.zenlevio.model.UserView;
import com.zenlevio.view.MyMessageActivity;
import com.zenlevio.view.R;
import com.zenlevio.view.TeamActivity;
import com.zenlevio.view.TeamDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyServices extends Service {

	Context context;
	/**
	 * The handler is created when the service is constructed, so it posts to that thread's looper,
	 * which is the main thread for a service.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			doQueryMessage();

			// 30 * 60 * 1000 = 1,800,000 ms. Re-posting here keeps the cycle going, and because
			// the request is asynchronous the timer does not wait for the reply.
			handler.postDelayed(this, 30 * 60 * 1000);

		}
	};

	public NotifyServices() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the pending run first keeps repeated starts from running several poll chains in
		// parallel.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, the self-posting runnable would keep polling after the service stops.
		handler.removeCallbacks(runnable);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service runs only through startService.
		return null;
	}

	@SuppressLint("NewApi")
	private void addNotify(Intent intent, NotifyMessage mode) {

		// The Java literal "\\r\\n" is the four characters backslash, r, backslash, n, so this
		// strips that escaped text, not real line breaks.
		mode.Descri = mode.Descri.replace("\\r\\n", "");

		// Using mode.Id as the request code with FLAG_UPDATE_CURRENT means messages with the same
		// Id share one PendingIntent, and the newest intent replaces its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, mode.Id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setAutoCancel(true).setContentTitle("点击查看")
				.setContentText(mode.Descri).setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.icon)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND).build();

		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The same Id also replaces an earlier notification rather than adding a second one.
		nManager.notify(mode.Id, notification);
	}

	private void doNotify(List<NotifyMessage> modes) {

		// The broadcast goes out before the empty check, so listeners hear about a nonzero total
		// even when no messages came back.
		if (UserView.getInstance().getTotalCount() > 0) {

			Intent broadIntent = new Intent();
			broadIntent.setAction("Notify_Message_changed");
			sendBroadcast(broadIntent);
		}

		if (modes.size() == 0)
			return;

		for (NotifyMessage mode : modes) {

			// Category 6 opens TeamActivity with the owner id as "Tid" and type 1. Category 7
			// opens TeamDetailActivity with the owner id as "id". Any other category opens
			// MyMessageActivity with no extras.
			switch (mode.CategoryId) {
			case 6: {
				Intent intent = new Intent(context, TeamActivity.class);
				intent.putExtra("Tid", mode.OWnerId);
				intent.putExtra("type", 1);
				addNotify(intent, mode);
				break;
			}
			case 7: {
				Intent intent = new Intent(context, TeamDetailActivity.class);
				intent.putExtra("id", mode.OWnerId);
				addNotify(intent, mode);
				break;
			}
			default: {
				Intent intent = new Intent(context, MyMessageActivity.class);
				addNotify(intent, mode);
				break;
			}
			}
		}

	}

	/**
	 * A failed request is dropped silently. Parse errors are printed and swallowed, and any count
	 * set before the error stays set.
	 */
	private void doQueryMessage() {
		RequestManager req = new RequestManager();

		UrlBuilder url = new UrlBuilder("uid", UserView.getInstance().Id);
		url.Append("machineId", UserView.getInstance().getDeviceId());
		req.AsyncRequest("GetMessage", url.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
										 String ErrorMessage, String retData) {

						if (IsSuccess) {

							try {
								JSONObject jsonResult = new JSONObject(retData);
								JSONArray ay = jsonResult.getJSONArray("data");
								List<NotifyMessage> modes = new ArrayList<NotifyMessage>();
								for (int i = 0; i < ay.length(); i++) {
									NotifyMessage mode = new NotifyMessage();
									Utils.FillEntity(mode, ay.getJSONObject(i));
									modes.add(mode);
								}

								// Counts are read only after every message has parsed, so a
								// malformed message leaves the old counts in place.
								JSONObject obj = jsonResult.getJSONObject("count");

								UserView.getInstance().setMessageCount(obj.getInt("MessageCount"));

								UserView.getInstance().setNoticeCount(obj.getInt("NoticeCount"));


								doNotify(modes);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});

	}

}
