// Stand-in for the Baidu location SDK's BDLocation: one location fix (type, coordinates,
// address) handed to BDLocationListener.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private double latitude;
	private double longitude;
	private String addrStr;

	public int getLocType() {
		return locType;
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
}
