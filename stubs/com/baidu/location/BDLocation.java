// Stand-in for the Baidu Location SDK (com.baidu.location): a device stand-in, see LocationClient
// for the setting the location is taken from.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

/**
 * One location fix. The fields are filled by {@link LocationClient}.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	/**
	 * The fields are package-private with no setters, so only LocationClient fills them; the
	 * public BDLocation has public setters such as setLatitude.
	 */
	int locType;
	String time;
	double latitude;
	double longitude;
	float radius;
	String countryCode;
	String country;
	String province;
	String city;
	String cityCode;
	String district;
	String street;
	String addrStr;
	String locationDescribe;
	float direction = -1;
	float speed;
	int satelliteNumber;
	double altitude;
	int operators;
	List<Poi> poiList = new ArrayList<Poi>();

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public float getDirection() {
		return direction;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}

	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public double getAltitude() {
		return altitude;
	}

	public int getOperators() {
		return operators;
	}
}
