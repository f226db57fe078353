package cn.evlenix.yuntumizhi.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps the Baidu location client for the whole app: one instance lives in the Application,
 * activities register their listener, start a request and stop it again. Every fix is also
 * written to the location log (see {@link WriteLog}).
 */
public class LocationService {
	private final LocationClient client;
	private LocationClientOption defaultOption;

	/**
	 * Registered in the constructor and never removed, so every fix is logged whatever other
	 * listeners are attached.
	 */
	private final BDLocationListener logListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The line is dropped until WriteLog.init() has run.
			WriteLog.getInstance().write(location.getLocType() + " " + location.getLatitude() + ","
					+ location.getLongitude() + " " + location.getCity() + " " + location.getAddrStr());
		}
	};

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getOption());
		client.registerLocationListener(logListener);
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null) {
			client.registerLocationListener(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/**
	 * The app's default request: the fix carries the address (province, city, district...).
	 */
	public LocationClientOption getOption() {
		// Built once. The same object is returned each time, so a caller's changes to it are seen
		// by every later caller.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setIsNeedAddress(true);
		}
		return defaultOption;
	}

	/**
	 * Applies a new option; a running client is stopped first, as a new option takes effect on
	 * the next start().
	 */
	public void setLocationOption(LocationClientOption option) {
		// A null option leaves both the current option and a running client untouched.
		if (option == null) {
			return;
		}
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
