/**
 * Stand-in for the Baidu location SDK (com.baidu.location), written from this app's calls in
 * view/BDLocationManager: the client reports one location, taken from the System properties
 * zenlevio.location.* (city, province, addr, lat, lng), to its listener on the main thread after start().
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
