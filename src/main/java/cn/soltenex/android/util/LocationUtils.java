/*
 * Static helpers around the system LocationManager. They check whether GPS or network location is
 * on, open the location settings screen, and forward location and status callbacks to a single
 * static OnLocationChangeListener. The manager, listener and callback object sit in static fields
 * shared by all callers. Unregister removes updates and clears the manager.
 */
package cn.soltenex.android.util;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;

public class LocationUtils {
    public static final int LocationRequestCode = 200;

    /**
     * Set to null by unregister after its updates are removed, so a second unregister removes
     * nothing.
     */
    private static MyLocationListener myLocationListener;

    private static MyGpsStatusListener myGpsStatusListener = new MyGpsStatusListener();

    private static LocationManager mLocationManager;

    /**
     * Callback target for MyLocationListener; each forward checks it for null first.
     */
    private static OnLocationChangeListener mListener;

    /**
     * Throws, so the class is used only through its static members.
     */
    private LocationUtils() {
            throw new UnsupportedOperationException("u can't instantiate me...");
        }

        /**
         * Reads the provider state on each call from the context's location service; only the GPS
         * provider counts here.
         */
        public static boolean isGpsEnabled(Context context) {
            LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        /**
         * True when either the network or the GPS provider is enabled, so a device with only
         * network location still passes.
         */
        public static boolean isLocationEnabled(Context context) {
            LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-activity context such
         * as the application.
         */
        public static void openGpsSettings(Context context) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        public static boolean register(Context context, long minTime, long minDistance, OnLocationChangeListener listener) {


            return false;
        }

        /**
         * Removes updates only while both the manager and the listener are set, then drops the
         * manager even when no listener was present.
         */
        public static void unregister() {
            if (mLocationManager != null) {
                if (myLocationListener != null) {
                    mLocationManager.removeUpdates(myLocationListener);
                    myLocationListener = null;
                }
                mLocationManager = null;
            }
        }

        private static Criteria getCriteria() {
            Criteria criteria = new Criteria();
            // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 设置是否要求速度
            criteria.setSpeedRequired(false);
            // 设置是否允许运营商收费
            criteria.setCostAllowed(false);
            // 设置是否需要方位信息
            criteria.setBearingRequired(false);
            // 设置是否需要海拔信息
            criteria.setAltitudeRequired(false);
            // 设置对电源的需求
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
            return criteria;
        }

        /**
         * Implemented by the caller to receive the forwarded location and status events.
         */
        public interface OnLocationChangeListener {
            /**
             * 获取最后一次保留的坐标
             *
             * @param location 坐标
             */
            void getLastKnownLocation(Location location);

            /**
             * 当坐标改变时触发
             *
             * @param location 坐标
             */
            void onLocationChanged(Location location);

            /**
             * GPS状态变化时触发
             *
             * @param status   GPS状态
             * @param provider location provider
             * @param extras   location metadata
             */
            void onStatusChanged(String provider, int status, Bundle extras);
        }

        /**
         * Bridges system callbacks to mListener and logs them. It reads the static fields, so it
         * acts on whichever manager and listener are current.
         */
        private static class MyLocationListener implements LocationListener {

            @Override
            public void onLocationChanged(Location location) {
                // Logs the whole Location, serialized with Gson, before forwarding it.
                Log.i("MyLocationListener", new Gson().toJson(location));
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (mListener != null) {
                    mListener.onStatusChanged(provider, status, extras);
                }
                // The switch only logs the status; the caller has already been notified whatever
                // the value.
                switch (status) {
                    // GPS状态为可见时
                    case LocationProvider.AVAILABLE:
                        Log.d("onStatusChanged", "当前GPS状态为可见状态");
                        break;
                    // GPS状态为服务区外时
                    case LocationProvider.OUT_OF_SERVICE:
                        Log.d("onStatusChanged", "当前GPS状态为服务区外状态");
                        break;
                    // GPS状态为暂停服务时
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Log.d("onStatusChanged", "当前GPS状态为暂停服务状态");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
                // The manager throws SecurityException when location permission is missing; it is
                // caught here and the callback simply returns.
                try {
                    mLocationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                }
            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        }

        private static class MyGpsStatusListener implements GpsStatus.Listener {
            @Override
            public void onGpsStatusChanged(int event) {
            }
        }
    }
