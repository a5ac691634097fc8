/*
 * Adapts the indoor positioning library to LocationProvider, turning its map-based callbacks into
 * typed IndoorLocationListener calls. The constructor configures the engine from the
 * app_configuration string resource, with portrait heading orientation and default mode. onResume
 * registers this object with the engine so callbacks arrive through a Handler, start and stop run
 * or halt the engine, and onPause stops it and unregisters. Library errors are translated into the
 * same-named IndoorLocationListener.Error values.
 */
package eu.sysavik.navidesk.model;

import android.content.Context;
import android.os.Handler;

import com.philips.indoorpositioning.library.IndoorPositioning;

import eu.sysavik.navidesk.R;

import java.util.Map;

public class IPLocationProvider implements IndoorPositioning.Listener, LocationProvider {
    /**
     * Created on the constructing thread's looper and handed to register, so the library's
     * callbacks run on that thread.
     */
    private Handler handler = new Handler();

    private Context context;

    private IndoorPositioning ip;

    /**
     * Stays null until setListener; updates and errors arriving before then are dropped.
     */
    private IndoorLocationListener listener;

    public IPLocationProvider(Context context) {
        this.context = context;
        ip = new IndoorPositioning(context);
        ip.setConfiguration(context.getString(R.string.app_configuration));
        ip.setHeadingOrientation(IndoorPositioning.IndoorPositioningHeadingOrientation.PORTRAIT);
        ip.setMode(IndoorPositioning.IndoorPositioningMode.DEFAULT);
    }

    @Override
    public void resetProviderWithNewConfiguration(String configuration) {
        // The running state is saved so a running engine is restarted after the new configuration
        // is applied.
        boolean running = ip != null && ip.isRunning();
        if (ip != null) stop();
        // The configuration is applied while the engine is stopped.
        ip.setConfiguration(configuration);
        // When the engine was not running, this stop finds isRunning false and does nothing.
        if (running) start();
        else stop();
    }

    @Override
    public void setListener(IndoorLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Guarded so a second start on a running engine does not reach the library.
        if (!ip.isRunning())
            ip.start();
    }

    @Override
    public void stop() {
        if (ip.isRunning()) {
            ip.stop();
        }
    }

    @Override
    public void onResume() {
        // Each resume registers again, after onPause has unregistered.
        ip.register(this, handler);
    }

    @Override
    public void onPause() {
        // The engine is stopped before unregistering, so a later onResume plus start begins from a
        // stopped state.
        if (ip.isRunning()) ip.stop();
        ip.unregister();
    }

    @Override
    public void didUpdateHeading(Map<String, Object> heading) {
        // Values are read by key; a missing key passes null on, and a value of another boxed type
        // would throw ClassCastException here.
        Float headingDegrees = (Float) (heading.get("kIPHeadingDegrees"));
        Float headingAccuracy = (Float) (heading.get("kIPHeadingAccuracy"));
        if (listener != null) listener.onHeadingUpdate(headingDegrees, headingAccuracy);
    }

    @Override
    public void didUpdateLocation(Map<String, Object> location) {
        Double lat = (Double) (location.get("kIPLocationLatitude"));
        Double lon = (Double) (location.get("kIPLocationLongitude"));
        Float horAccuracy = (Float) (location.get("kIPLocationHorizontalAccuracy"));
        Double altitude = (Double) (location.get("kIPLocationAltitude"));
        Float altAccuracy = (Float) (location.get("kIPLocationVerticalAccuracy"));
        // Floor level is null when the library omits it.
        Integer floor = (Integer) (location.get("kIPLocationFloorLevel"));
        if (listener != null)
            listener.onLocationUpdate(lat, lon, horAccuracy, altitude, altAccuracy, floor);
    }

    @Override
    public void didFailWithError(IndoorPositioning.Listener.Error error) {
        if (listener != null) listener.onError(convertError(error));
    }

    /**
     * Each listed library error maps to the constant of the same name; any other value becomes
     * UNKNOWN_ERROR.
     */
    private IndoorLocationListener.Error convertError(IndoorPositioning.Listener.Error error) {
        IndoorLocationListener.Error convertedError;
        switch (error) {
            case DEVICE_NOT_SUPPORTED:
                convertedError = IndoorLocationListener.Error.DEVICE_NOT_SUPPORTED;
                break;
            case CAMERA_ACCESS_ERROR:
                convertedError = IndoorLocationListener.Error.CAMERA_ACCESS_ERROR;
                break;
            case LOCATION_ACCESS_ERROR:
                convertedError = IndoorLocationListener.Error.LOCATION_ACCESS_ERROR;
                break;
            case LOCATION_TIMEOUT:
                convertedError = IndoorLocationListener.Error.LOCATION_TIMEOUT;
                break;
            case LOCATION_DISABLED:
                convertedError = IndoorLocationListener.Error.LOCATION_DISABLED;
                break;
            case ALREADY_RUNNING:
                convertedError = IndoorLocationListener.Error.ALREADY_RUNNING;
                break;
            case ALREADY_STOPPED:
                convertedError = IndoorLocationListener.Error.ALREADY_STOPPED;
                break;
            case CANNOT_SET_PROPERTY_WHILE_RUNNING:
                convertedError = IndoorLocationListener.Error.CANNOT_SET_PROPERTY_WHILE_RUNNING;
                break;
            case CONNECTION_FAILED:
                convertedError = IndoorLocationListener.Error.CONNECTION_FAILED;
                break;
            case CONFIGURATION_FAILED:
                convertedError = IndoorLocationListener.Error.CONFIGURATION_FAILED;
                break;
            case BLUETOOTH_NOT_AVAILABLE:
                convertedError = IndoorLocationListener.Error.BLUETOOTH_NOT_AVAILABLE;
                break;
            case BLUETOOTH_POWERED_OFF:
                convertedError = IndoorLocationListener.Error.BLUETOOTH_POWERED_OFF;
                break;
            case CAMERA_NOT_SUPPORTED:
                convertedError = IndoorLocationListener.Error.CAMERA_NOT_SUPPORTED;
                break;
            default:
                convertedError = IndoorLocationListener.Error.UNKNOWN_ERROR;
        }
        return convertedError;
    }
}
