/**
 * Stand-in for the Baidu location SDK (com.baidu.location), written from this app's calls in
 * view/BDLocationManager: the client reports one location, taken from the System properties
 * zenlevio.location.* (city, province, addr, lat, lng), to its listener on the main thread after start().
 */
package com.baidu.location;

public class BDLocation {
	String time;
	double latitude;
	double longitude;
	String addrStr;
	String city;
	String province;

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
