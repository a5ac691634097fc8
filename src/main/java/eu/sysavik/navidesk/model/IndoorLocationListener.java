/*
 * Receives position, heading and error reports from a LocationProvider. All values are boxed and
 * may be null; the GPS provider fills only latitude and longitude, while the indoor provider fills
 * every field from the library's data.
 */
package eu.sysavik.navidesk.model;

public interface IndoorLocationListener {
    /**
     * Mirrors the indoor positioning library's errors, plus UNKNOWN_ERROR for anything unmapped.
     */
    enum Error { CAMERA_ACCESS_ERROR, LOCATION_ACCESS_ERROR, LOCATION_TIMEOUT, LOCATION_DISABLED, ALREADY_RUNNING, ALREADY_STOPPED, CANNOT_SET_PROPERTY_WHILE_RUNNING, CONNECTION_FAILED, CONFIGURATION_FAILED, BLUETOOTH_NOT_AVAILABLE, BLUETOOTH_POWERED_OFF, CAMERA_NOT_SUPPORTED, UNKNOWN_ERROR, DEVICE_NOT_SUPPORTED }

    void onError(Error error);

    void onHeadingUpdate(Float headingDegrees, Float headingAccuracy);

    void onLocationUpdate(Double lat,
                          Double lon,
                          Float horAccuracy,
                          Double altitude,
                          Float altAccuracy,
                          Integer floor);

}
