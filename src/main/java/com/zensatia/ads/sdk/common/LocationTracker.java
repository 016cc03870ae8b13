/*
 * Keeps one process-wide last known location in a static field guarded by a lock, which all
 * instances share. Constructing an instance calls getLocation right away. That checks the
 * fine-location permission, records which providers are enabled, registers the instance as a
 * listener on the network provider and then, if needed, on GPS, and stores any last known fix. The
 * first location update received stores its fix and then unregisters the listener. The latitude
 * and longitude getters read the shared value and return 0 when nothing has been stored.
 */
package com.zensatia.ads.sdk.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class LocationTracker extends Service implements LocationListener {

    public static final String TAG = LocationTracker.class.getSimpleName();
    /**
     * Holds the application context rather than the one passed in, so the tracker does not keep
     * the caller's context alive.
     */
    public final Context m_context;
    /**
     * Only checkLocationAccessStatus sets this; it stays false until the permission is granted and
     * at least one provider is enabled.
     */
    public boolean m_canGetLocation;

    public boolean m_isNetworkEnabled;
    public boolean m_isGPSEnabled;

    /**
     * Null until the first accepted fix; every read and write goes through s_lock.
     */
    public static Location s_location;
    public static Object s_lock = new Object();

    /**
     * Assigned in getLocation only after the permission check passes, so it stays null when
     * permission is denied and stopUsingGPS then does nothing.
     */
    public LocationManager locationManager;

    /**
     * Passed to requestLocationUpdates as meters; the time value below is in milliseconds, 1000 *
     * 60 = 60000.
     */
    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    public static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute

    public LocationTracker(Context context) {
        this.m_context = context.getApplicationContext();
        this.m_canGetLocation = false;
        this.m_isNetworkEnabled = false;
        this.m_isGPSEnabled = false;
        // Always refreshes, so building a tracker registers for updates whenever permission and a
        // provider allow it.
        update(true);
    }

    /** update our internal location
     *
     * @param updateUsingGPS - will refresh using GPS.
     */
    public void update(boolean updateUsingGPS) {
        // True always refreshes; false refreshes only while no shared location has been stored
        // yet.
        if(updateUsingGPS) {
            getLocation();
        } else {
            Location location = LocationTracker.getSharedLocation();
            if(location == null) {
                getLocation();
            }
            // we already check and have a location. and we dont want to update it.
        }
    }

    /**
     * Checks the location permission and which providers are enabled.
     *
     * @return true if the GPS or network provider can be used
     */
    @SuppressLint("MissingPermission")
    private boolean checkLocationAccessStatus() {
        boolean isAllowed = true;
        // The runtime permission check applies only from API 23; on older versions isAllowed stays
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(m_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                isAllowed = false;
            }
        }

        if(!isAllowed) {
            return false;
        }

        // getting GPS status
        this.m_isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        this.m_isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (m_isGPSEnabled || m_isNetworkEnabled) {
            this.m_canGetLocation = true;
        } else {
            this.m_canGetLocation = false;
        }

        return m_canGetLocation;
    }

    /**
     * get current shared location
     * @return - shared location
     */
    public static Location getSharedLocation() {
        synchronized (s_lock) {
            Location location = s_location;
            return location;
        }
    }

    /**
     * update to the shared location
     * @param location - new location and will updated to share location
     */
    public static void setSharedLocation(Location location) {
        //don't update to wrong location
        if(location == null) return;
        // A fix with either coordinate exactly 0 is dropped and the previous value kept; for
        // example, latitude 0.0 with longitude 12.5 is rejected.
        if(location.getLatitude() == 0 || location.getLongitude() == 0) return;

        synchronized (s_lock) {
            s_location = location;
        }
    }


    /**
     * Function to get the current location
     * */
    @SuppressLint("MissingPermission")
    public Location getLocation() {

        // When permission is denied this returns null, while a denied or disabled-provider result
        // further on returns the shared value instead.
        if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
           (ContextCompat.checkSelfPermission(m_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  ) {
            return null;
        }


        Location location = null;
        try {
            locationManager = (LocationManager) m_context.getSystemService(LOCATION_SERVICE);

            if(!checkLocationAccessStatus()) {
                location = getSharedLocation();
                return location;
            }

            // The network provider is tried first; GPS is asked only when the network's last known
            // fix is null.
            if (m_isNetworkEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        this);

                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        setSharedLocation(location);
                    }
                }
            }
            // fall back to GPS when the network provider gave no location
            if (location == null) {
                if (m_isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            this);

                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            setSharedLocation(location);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the method still returns the shared
            // location.
            e.printStackTrace();

        }

        // The shared value is returned rather than the local fix, so a fix rejected for a zero
        // coordinate yields the earlier value or null.
        Location lastLocation = getSharedLocation();
        return lastLocation;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    @SuppressLint("MissingPermission")
    public void stopUsingGPS() {

        if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(m_context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)  ) {
            return;
        }

        if (locationManager != null) {
            // One call removes both the network and the GPS registrations, because the same
            // listener was used for each.
            locationManager.removeUpdates(LocationTracker.this);
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude() {
        // No fix with a 0 coordinate is ever stored, so a result of 0 means no location is
        // available.
        double latitude = 0;

        Location location = getSharedLocation();

        // return latitude
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        double longitude = 0;

        Location location = getSharedLocation();

        // return longitude
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     * */
    public boolean canGetLocation() {
        return this.m_canGetLocation;
    }


    @Override
    public void onLocationChanged(Location location) {
        if(location == null) return;

        String msg =  "onLocationChanged is - \nLat: " + location.getLatitude() + "\nLong: " + location.getLongitude() + " provider:" + location.getProvider() + " mock:" + location.isFromMockProvider();

        setSharedLocation(location);

        // Makes updates one-shot, because the first delivered fix unregisters this listener from
        // every provider.
        stopUsingGPS();
    }

    @Override
    public void onProviderDisabled(String extra) {

        String msg = "onProviderDisabled " + extra;

    }
    @Override
    public void onProviderEnabled(String extra) {

        String msg = "onProviderEnabled " + extra;

    }

    @Override
    public void onStatusChanged(String extra, int status, Bundle bundle) {
        String msg = "onStatusChanged " + extra + " : " + status + ":" + printBundle(bundle);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Formats a Bundle as text; a null bundle gives only the first line, and an exception keeps
     * whatever was already appended.
     */
    public static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();

        try {
            // Log, the extras  (Bundle)
            sb.append("extras = " +bundle );
            sb.append("\n");

            if( bundle != null) {
                // The key count line comes before a single line of key=value pairs, each ending
                // with a comma.
                sb.append("++ bundle key count = " + bundle.keySet().size() );
                sb.append("\n");

                // Log, the keys in the Bundle
                for (String key : bundle.keySet()) {
                    sb.append( "key=" + key + " : " + bundle.get(key) + "," );
                }
                sb.append("\n");
            }

        } catch (Exception e) {

        }

        return sb.toString();
    }
}
