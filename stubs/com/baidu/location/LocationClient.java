// Stand-in for the Baidu Location SDK (com.baidu.location): a device stand-in. No positioning is
// done; start() hands every registered listener one fix (LocType TypeGpsLocation = 61) on the main
// looper, built from the Java system property "yuntumizhi.location", read at each start():
//   latitude|longitude|province|city|citycode|district|street|address
// e.g. -Dyuntumizhi.location="31.2304|121.4737|上海市|上海市|101020100|黄浦区|南京东路|上海市黄浦区南京东路"
// Empty or missing fields keep the default, which is Tiananmen, Beijing:
//   39.9087|116.3975|北京市|北京市|101010100|东城区|东长安街|北京市东城区东长安街
// The city code is the weather service's code, as in the server's city list (the app asks for
// weather with "CH" + code, so Beijing is CH101010100). The address fields are filled only when
// the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Location client: delivers one fix from the setting (see the top of this file) per start().
 */
public class LocationClient {
	/** Name of the system property holding the location handed out. */
	public static final String LOCATION_PROPERTY = "yuntumizhi.location";
	static final String DEFAULT_LOCATION = "39.9087|116.3975|北京市|北京市|101010100|东城区|东长安街|北京市东城区东长安街";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			List<BDLocationListener> copy;
			synchronized (LocationClient.this) {
				copy = new ArrayList<BDLocationListener>(listeners);
			}
			for (BDLocationListener listener : copy) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/**
	 * This stub ignores the context; the SDK's client needs it to reach the location service.
	 */
	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized void start() {
		started = true;
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public synchronized void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation readLocation() {
		String[] defaults = DEFAULT_LOCATION.split("\\|", -1);
		String[] fields = defaults.clone();
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting != null) {
			String[] given = setting.split("\\|", -1);
			for (int i = 0; i < given.length && i < fields.length; i++) {
				if (given[i].trim().length() > 0) {
					fields[i] = given[i].trim();
				}
			}
		}
		BDLocation location = new BDLocation();
		location.locType = BDLocation.TypeGpsLocation;
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		location.latitude = Double.parseDouble(fields[0]);
		location.longitude = Double.parseDouble(fields[1]);
		location.radius = 10f;
		if (option.needAddress) {
			location.countryCode = "0";
			location.country = "中国";
			location.province = fields[2];
			location.city = fields[3];
			location.cityCode = fields[4];
			location.district = fields[5];
			location.street = fields[6];
			location.addrStr = fields[7];
		}
		return location;
	}
}
