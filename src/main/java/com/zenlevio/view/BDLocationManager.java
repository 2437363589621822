/*
 * Wraps the Baidu LocationClient to obtain a location fix and report it through a callback. The
 * constructor creates the client and registers the inner listener; the caller sets a callback and
 * then calls startLocation, which requests full address data and starts the client. On a fix, the
 * listener stops the client, copies time, coordinates, address, city and province into the one
 * shared NetWorkAddress, and passes it to the callback. The same NetWorkAddress instance is
 * reused, so each fix overwrites the previous values.
 */
package com.zenlevio.view;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位类
 */
public class BDLocationManager {

	private final LocationClient mLocationClient;
	private final MyLocationListener mMyLocationListener;
	/**
	 * Single instance handed to every callback; later fixes overwrite its fields.
	 */
	private final NetWorkAddress address = new NetWorkAddress();
	/**
	 * When null, received fixes are stored but not reported.
	 */
	private ILocationCallBack callBack;

	public BDLocationManager(Context context) {
		// 定位初始化
		mLocationClient = new LocationClient(context); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册定位监听接口
	}

	/**
	 * Set this before startLocation so the first fix is not missed.
	 */
	public void setOnLocationCallBack(ILocationCallBack callBack) {
		this.callBack = callBack;
	}

	protected void onLocationCallBack() {
		if (callBack != null) {
			callBack.CallBack(this.address);
		}
	}

	public void startLocation() {
		LocationClientOption option = new LocationClientOption();

		// "all" asks the SDK to include address text, city and province with the fix.
		option.setAddrType("all");

		mLocationClient.setLocOption(option);

		mLocationClient.start();
	}

	/**
	 * 内部回调接口
	 */
	public interface ILocationCallBack {
		void CallBack(NetWorkAddress address);
	}

	public class MyLocationListener implements BDLocationListener {

		/**
		 * The client is stopped on arrival, so each startLocation yields one reported fix.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			// Receive Location
			mLocationClient.stop();
			
			address.setLastTime(location.getTime());
			
			address.setLatitude(location.getLatitude());
			address.setLongitude(location.getLongitude());
			address.setAddr(location.getAddrStr());
			
			address.setCityName(location.getCity());
			address.setProvinceName(location.getProvince());

			// Called only after every field is filled.
			onLocationCallBack();

		}
	}

	/**
	 * 百度返回的网络地址对象
	 */
	public class NetWorkAddress {
		private String addr;
		private String cityName;
		private String provinceName;
		private double latitude;
		private double longitude;
		private String lastTime;

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			// Cuts at the first 市, then at the first 省, only when the mark is not the first
			// character, e.g. "广东省" becomes "广东" and "北京市" becomes "北京"; null or empty is stored
			// as given.
			if (!TextUtils.isEmpty(provinceName)) {
				int idx = provinceName.indexOf("市");
				if (idx > 0) {
					provinceName = provinceName.substring(0, idx);
				}
				
				idx = provinceName.indexOf("省");
				
				if (idx > 0) {
					provinceName = provinceName.substring(0, idx);
				}
				
			}
			
			this.provinceName = provinceName;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public String getLastTime() {
			return lastTime;
		}

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public void setLastTime(String lastTime) {
			this.lastTime = lastTime;
		}

	}

}
