/*
 * Supplies device position from Android's LocationManager to an IndoorLocationListener, filling
 * only latitude and longitude. getLocation checks runtime permissions, reads the last known fix
 * from the network or GPS provider into a static mLocation, and registers this object once for
 * updates from both providers; onLocationChanged then replaces the fix and forwards it. A Handler
 * runnable also re-sends the stored fix every 500 ms while both a listener and a fix exist.
 * onResume and onPause start and stop both the provider registration and the runnable, and the
 * hosting activity must forward permission results to onRequestPermissionsResult.
 */
package eu.sysavik.navidesk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

public class GPSLocationProvider implements LocationProvider, LocationListener {

    /**
     * Passed to requestLocationUpdates as 10 ms and 0.1 m, so updates come about as often as the
     * providers produce them.
     */
    private static final long MIN_TIME_FOR_UPDATE = 10;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATE = 0.1f;

    /**
     * Static, so this flag and mLocation are shared by all instances and outlive any one of them.
     */
    private static boolean canGetLocation = false;
    private static Location mLocation;

    private static final String TAG = "GPSUtils";
    /**
     * Given to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_ACCESS_CODE = 1;

    /**
     * Bound to the looper of the thread that constructs the provider, so the runnable runs on that
     * thread.
     */
    Handler handler = new Handler();

    private LocationManager mLocationManager;
    private AppCompatActivity mActivity;

    private boolean isGpsEnabled = false;
    private boolean isNetworkEnabled = false;

    /**
     * Stops getLocation from registering this listener twice; stopUsingGps clears it.
     */
    private boolean isListenerSet = false;

    @Nullable
    private IndoorLocationListener locationListener;

    private Runnable updateLocationRunnable = new Runnable() {
        @Override
        public void run() {
            // When either value is null the runnable does not repost itself, so the loop ends
            // until setListener or onResume posts it again.
            if (locationListener != null && mLocation != null) {
                locationListener.onLocationUpdate(mLocation.getLatitude(), mLocation.getLongitude(),
                        null, null, null, null);
                // The same stored fix is re-sent every 500 ms even when it has not changed.
                handler.postDelayed(this, 500);
            }
        }
    };

    public GPSLocationProvider(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public static boolean canGetLocation() {
        return canGetLocation;
    }

    public Location getCurrentLocation() {
        return mLocation;
    }

    @Nullable
    public Location getLocation() {
        Location location = null;

        // Below API 23 the check is skipped; from API 23 a missing fine or coarse permission
        // triggers a request and the method returns null.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&   /// Only for Marshmallow and newer versions
                (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request is asynchronous; its result arrives later through
                // onRequestPermissionsResult, which calls getLocation again.
                mActivity.requestPermissions(
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION_ACCESS_CODE);
            }
        } else {

            try {
                mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

                // Getting GPS status
                isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // Getting network status
                isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // The last known fix is read from the network provider when it is enabled, with GPS
                // as the fallback or as the only source.
                if (!isGpsEnabled && !isNetworkEnabled) {
                    // No network provider or GPS is enabled
                    canGetLocation = false;
                } else {

                    // Set as soon as either provider is enabled, before any fix has been read.
                    canGetLocation = true;
                    // If network is enabled first
                    if (isNetworkEnabled) {
                        if (mLocationManager != null) {
                            mLocation = mLocationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (mLocation != null && locationListener != null) {
                                locationListener.onLocationUpdate(mLocation.getLatitude(), mLocation
                                                .getLongitude(),
                                        null, null, null, null);
                            }
                        }
                    }
                    // If GPS Enabled
                    if (isGpsEnabled) {
                        // GPS is read only when mLocation is still null, so a fix from the
                        // network, or a fix stored by an earlier call when the network provider is
                        // disabled, keeps GPS from being read.
                        if (mLocation == null) {
                            if (mLocationManager != null) {
                                mLocation = mLocationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (mLocation != null) {
                                    if (locationListener != null)
                                        locationListener.onLocationUpdate(
                                                mLocation.getLatitude(),
                                                mLocation.getLongitude(), 
                                                null, null, null, null);
                                } else {
                                    // No enabled provider had a last known fix.
                                    canGetLocation = false;
                                }
                            }
                        }
                    }
                }

                // Registration happens once; later calls only refresh the last known fix.
                if (!isListenerSet) {
                    // request updates from both the network and the GPS provider
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_CHANGE_FOR_UPDATE, this);
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_CHANGE_FOR_UPDATE, this);
                    isListenerSet = true;
                }

            } catch (Exception e) {
                // Any exception from the location manager is ignored; isListenerSet stays false if
                // registration did not finish, so the next call tries again.
                ;
            }
            // May be an older stored fix, or null when none was ever read.
            location = mLocation;
        }

        return location;
    }

    /**
     * Only the first grant result, the fine location permission in request order, is checked.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_ACCESS_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    getLocation();
                }
                return;
            }
        }
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    private void stopUsingGps() {
        // Updates are removed only when both permissions are granted; otherwise isListenerSet
        // stays true and getLocation will not register again.
        if (mLocationManager != null
                && ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(GPSLocationProvider.this);
            // Lets the next getLocation, from onResume, register again.
            isListenerSet = false;
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Replaces the shared stored fix, which the 500 ms runnable then repeats.
        mLocation = location;
        if (locationListener != null)
            locationListener.onLocationUpdate(mLocation.getLatitude(), mLocation.getLongitude(),
                    null, null, null, null);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Re-reads the provider flags and last known fix; registration is not repeated while
        // isListenerSet is true.
        getLocation();
    }

    @Override
    public void onProviderEnabled(String provider) {
        getLocation();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void resetProviderWithNewConfiguration(String configuration) {

    }

    @Override
    public void setListener(IndoorLocationListener listener) {
        this.locationListener = listener;
        // Posting starts the 500 ms loop at once for the new listener.
        handler.post(updateLocationRunnable);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void onResume() {
        getLocation();
        // Restarts the repeat loop that onPause removed.
        handler.post(updateLocationRunnable);
    }

    @Override
    public void onPause() {
        stopUsingGps();
        // Ends the repeat loop so no stored fix is sent while paused.
        handler.removeCallbacks(updateLocationRunnable);
    }

}
