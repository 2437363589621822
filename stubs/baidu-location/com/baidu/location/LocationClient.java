/**
 * Stand-in for the Baidu location SDK (com.baidu.location), written from this app's calls in
 * view/BDLocationManager: the client reports one location, taken from the System properties
 * zenlevio.location.* (city, province, addr, lat, lng), to its listener on the main thread after start().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationClient {
	private final Handler handler;
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation();
			location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			location.latitude = Double.parseDouble(System.getProperty("zenlevio.location.lat", "30.27"));
			location.longitude = Double.parseDouble(System.getProperty("zenlevio.location.lng", "120.15"));
			if ("all".equals(option.addrType)) {
				location.province = System.getProperty("zenlevio.location.province", "浙江");
				location.city = System.getProperty("zenlevio.location.city", "杭州");
				location.addrStr = System.getProperty("zenlevio.location.addr", location.province + location.city);
			}
			if (listener != null)
				listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
