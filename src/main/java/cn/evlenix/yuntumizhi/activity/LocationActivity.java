/*
 * Ties location updates to an abstract activity's visible lifetime. onStart takes the shared
 * LocationService from the application, registers one listener and applies the service's option.
 * Subclasses call startLocation while the activity is started, and onStop unregisters and stops
 * the service. Each usable fix is forwarded to the subclass's onLocation, and then a text summary
 * of it is printed.
 */
package cn.evlenix.yuntumizhi.activity;

import android.os.Bundle;
import android.util.Log;

import cn.evlenix.yuntumizhi.application.MyAppliction;
import cn.evlenix.yuntumizhi.service.LocationService;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;

public abstract class LocationActivity extends BaseActivity {
    /**
     * Null until the first onStart, so startLocation only works between onStart and onStop.
     */
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //	定位
    @Override
    protected void onStop() {
        // 取消注册百度定位监听
        locationService.unregisterListener(mListener);
        // The listener is removed before the service stops, and onStart registers it again on each
        // return.
        locationService.stop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationService = ((MyAppliction) getApplication()).locationService;
        locationService.registerListener(mListener);
        // Reapplies the service's own option each time the activity starts.
        locationService.setLocationOption(locationService.getOption());
    }

    /**
     * Starts positioning; results arrive through mListener.
     */
    public void startLocation() {
        locationService.start();
        Log.i("定位SDK", "定位中...");
    }

    /**
     * Held in one field so the same instance is both registered and unregistered.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null results and server-error results are dropped without reaching onLocation.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                // The subclass gets the fix before the summary text is built.
                onLocation(location);
                StringBuffer sb = new StringBuffer(256);
                System.out.println("重写onReceiveLocation方法=" + location.getAddrStr());
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                sb.append("\nCountryCode : ");
                sb.append(location.getCountryCode());
                sb.append("\nCountry : ");
                sb.append(location.getCountry());
                sb.append("\ncitycode : ");
                sb.append(location.getCityCode());
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\nDistrict : ");
                sb.append(location.getDistrict());
                sb.append("\nStreet : ");
                sb.append(location.getStreet());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\nDescribe: ");
                sb.append(location.getLocationDescribe());
                sb.append("\nDirection(not all devices have value): ");
                sb.append(location.getDirection());
                sb.append("\nPoi: ");
                // Appends the POI names, each followed by ";".
                if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = (Poi) location.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                    }
                }
                // Adds type-specific lines: GPS fixes add speed, satellite count and altitude, and
                // network fixes add the operator.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());
                    sb.append("\ndescribe : ");
                    sb.append("gps定位成功");

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append("\ndescribe : ");
                    sb.append("网络定位成功");
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                    sb.append("\ndescribe : ");
                    sb.append("离线定位成功，离线定位结果也是有效的");
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    sb.append("\ndescribe : ");
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
                // The summary is written to standard output, not to the Android log.
                System.out.println("定位信息=" + sb.toString());
            }
        }
    };

    //	接收定位的数据
    public abstract void onLocation(BDLocation location);
}
