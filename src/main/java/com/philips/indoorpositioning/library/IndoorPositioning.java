package com.philips.indoorpositioning.library;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.philips.codedlightcommon.Camera;
import com.philips.codedlightcommon.Camera1;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Java front end for the native library. Native code calls the *Signal methods, which forward to
 * the listener on the registered Handler.
 */
public class IndoorPositioning {

    /**
     * value is the integer passed to the native setMode.
     */
    public enum IndoorPositioningMode {
        DEFAULT(0),
        SIMULATION(1),
        MOBILESETUP(2);

        private int value;

        IndoorPositioningMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static IndoorPositioningMode fromValue(int value) {
            switch (value) {
                case 0: return IndoorPositioningMode.DEFAULT;
                case 1: return IndoorPositioningMode.SIMULATION;
                case 2: return  IndoorPositioningMode.MOBILESETUP;
            }
            // Unknown values fall back to DEFAULT instead of failing.
            return IndoorPositioningMode.DEFAULT;
        }
    }

    public enum IndoorPositioningHeadingOrientation {
        PORTRAIT,
        PORTRAIT_UPSIDE_DOWN,
        LANDSCAPE_LEFT,
        LANDSCAPE_RIGHT;

        /**
         * Converts to degrees: LANDSCAPE_LEFT is 90 and LANDSCAPE_RIGHT is 270. A null argument
         * throws NullPointerException at the switch.
         */
        public static int toInteger(IndoorPositioningHeadingOrientation headingOrientation) {

            int result = 0; // PORTRAIT

            switch(headingOrientation){

                case PORTRAIT_UPSIDE_DOWN:
                    result = 180;
                    break;

                case LANDSCAPE_LEFT:
                    result =  90;
                    break;

                case LANDSCAPE_RIGHT:
                    result = 270;
                    break;

                default:
                    break;
            }

            return result;
        }
    }

    public interface Listener
    {
        /** Enumeration containing possible error states. */
        public enum Error {
            DEVICE_NOT_SUPPORTED(0),
            CAMERA_ACCESS_ERROR(1),
            LOCATION_ACCESS_ERROR(2),
            LOCATION_TIMEOUT(3),
            LOCATION_DISABLED(4),
            ALREADY_RUNNING(5),
            ALREADY_STOPPED(6),
            CANNOT_SET_PROPERTY_WHILE_RUNNING(7),
            CONNECTION_FAILED(8),
            CONFIGURATION_FAILED(9),
            BLUETOOTH_NOT_AVAILABLE(10),
            BLUETOOTH_POWERED_OFF(11),
            CAMERA_NOT_SUPPORTED(12),
            UNKNOWN_ERROR(-1); // unable to map the error code to a specific used type

            /**
             * Unknown codes map to UNKNOWN_ERROR, so 42 and -1 give the same result.
             */
            public static Error fromInteger(int errorCode) {

                for(Error e : Error.values()){
                    if(e.value == errorCode){
                        return e;
                    }
                }
                return UNKNOWN_ERROR;
            }

            private int value;
            Error(int errorCode) {
                this.value = errorCode;
            }
        };

        /** Expected accuracy levels */
        public enum ExpectedAccuracyLevel {

            UNKNOWN(0),
            LOW(1),
            MEDIUM(2),
            HIGH(3);

            /**
             * Unknown codes map to UNKNOWN.
             */
            public static ExpectedAccuracyLevel fromInteger(int levelCode) {

                for(ExpectedAccuracyLevel l : ExpectedAccuracyLevel.values()){
                    if(l.value == levelCode){
                        return l;
                    }
                }
                return UNKNOWN;
            }

            private int value;
            ExpectedAccuracyLevel(int levelCode) {
                this.value = levelCode;
            }
        }

        /**
         * Keys of the map passed to the didUpdateHeading callback.
         */
        final String HEADING_DEGREES = "kIPHeadingDegrees"; ///< The relative heading in degrees.
        final String HEADING_ACCURACY = "kIPHeadingAccuracy"; ///< The accuracy of the heading.
        final String HEADING_ARBITRARY_NORTH_DEGREES = "kIPHeadingArbitraryNorthDegrees"; ///< The relative heading in degrees taken from the arbitrary north.

        /**
         * Keys of the map passed to the didUpdateLocation callback.
         */
        final String LOCATION_LATITUDE = "kIPLocationLatitude"; ///< The latitude.
        final String LOCATION_LONGITUDE = "kIPLocationLongitude"; ///< The longitude.
        final String LOCATION_ALTITUDE = "kIPLocationAltitude"; ///< The altitude.
        final String LOCATION_HORIZONTAL_ACCURACY = "kIPLocationHorizontalAccuracy"; ///< The horizontal accuracy.
        final String LOCATION_VERTICAL_ACCURACY = "kIPLocationVerticalAccuracy"; ///< The vertical accuracy.
        final String LOCATION_EXPECTED_ACCURACY_LEVEL = "kIPLocationExpectedAccuracyLevel"; ///< Expected accuracy levels.
        final String LOCATION_FLOOR_LEVEL = "kIPLocationFloorLevel"; ///< The floor level. Only present when it is valid.

        /**
         * Called when a new heading is available.
         * @param heading The heading as a map with the HEADING_* keys.
         */
        void didUpdateHeading(Map<String, Object> heading);

        /**
         * Called when a new location is available.
         * @param location The location as a map with the LOCATION_* keys.
         */
        void didUpdateLocation(Map<String, Object> location);

        /**
         * Called when an error occurs.
         * @param error Information about the error.
         */
        void didFailWithError(Listener.Error error);
    }

    static {
        System.loadLibrary("indoorpositioning");
    }

    /** Shared IndoorPositioning instance */
    protected static IndoorPositioning instance = null;

    /** Native cookie variable returned by jni init function */
    protected long nativeCookie;
    /**
     * Null means unregistered; signals arriving then are dropped.
     */
    protected Handler mHandler = null;
    protected Listener mListener;
    private static final String NULL_CONTEXT_LISTENER_OR_HANDLER_MESSAGE = "Context, listener or handler is null.";
    private static final String NULL_CONTEXT = "Context parameter is null.";
    private static final String NULL_LISTENER_OR_HANDLER_MESSAGE = "Listener or Handler parameter is null.";
    private Context mContext = null;

    // direct buffer handed to the native library on init
    protected ByteBuffer buffer;

    /**
     * Size of the direct buffer shared with native code on init.
     */
    private static final int BYTE_BUFFER_SIZE = 4096;

    private static final int SENSOR_SAMPLING_FREQUENCY_HZ = 30;

    /**
     * Returns a shared instance for IndoorPositioning.
     * @param context Context used for initialization of IndoorPositioning
     * @return IndoorPositioning instance
     */
    public static synchronized IndoorPositioning getInstance(Context context)
    {
        // Checked on every call, though a context given after the first call is ignored.
        if(context == null) throw new IllegalArgumentException(NULL_CONTEXT);
        if(instance == null)
        {
            instance = new IndoorPositioning(context);
        }
        return instance;
    }
    /**
     * Returns the cookie for all later native calls; deinit treats 0 as already released.
     */
    private native long init(Object IPosInstance, ByteBuffer buffer);
    private native int deinit(long cookie, Object IPosInstance);
    private native int startPositioning(long cookie);
    private native int stopPositioning(long cookie);
    private native boolean isRunning(long cookie);
    private native void setMode(long cookie, int mode);
    private native void setHeadingOrientation(long cookie, int orientation);

    private native void setConfigurationInternal(long cookie, byte[] configuration);
    public native String getVersion();
    public native String getBuildDate();
    public native int getVersionMajor();
    public native int getVersionMinor();
    public native int getVersionFix();

    private native void register(long nativeCookie);
    private native void unregister(long nativeCookie);

    /**
     * Sets the static context of every platform class, so a later instance overwrites them for
     * all. IPLocation needs it set before it is constructed.
     */
    public IndoorPositioning(Context _context) {
        // assign the context to the different platform classes:
        Camera.context = _context;
        Camera1.context = _context;
        IPLocation.context = _context; // this is location service
        IPPlatform.context = _context; // this is for persistent data and general information on the phone
        IPBluetooth.context = _context; // this is for Bluetooth LE

        mContext = _context;

        // Direct, so native code can address its memory without copying.
        buffer = ByteBuffer.allocateDirect(BYTE_BUFFER_SIZE);

        nativeCookie = init(this, buffer);
    }

    protected void finalize() throws Throwable
    {
        // Safe after an explicit deinit, because nativeCookie is then 0.
        deinit();
        super.finalize();
    }

    public synchronized void deinit()
    {
        // Runs once. Clearing instance makes getInstance build a new one, and clearing mContext
        // makes start and stop throw afterwards.
        if(nativeCookie != 0){
            deinit(nativeCookie, this);
            instance = null;
            mContext = null;
            nativeCookie = 0;
        }
    }

    /**
     * This will result in didUpdateLocation & didUpdateHeading callbacks receiving events.
     * @param listener A reference to the listener that will receive the location and heading updates.
     * @param handler The handler is used to handle messages posted by the indoor positioning kit.
     * Messages are used to forward updates to the listener, which must be called from the handlers thread.
     */
    public void register(Listener listener, Handler handler) {

        if(listener == null || handler == null) throw new IllegalArgumentException(NULL_LISTENER_OR_HANDLER_MESSAGE);

        mListener = listener;
        mHandler = handler;

        // The native side starts emitting signals only after listener and handler are stored.
        register(nativeCookie);
    }

    /**
     * This will remove any previously set listener and handler pair.
     */
    public void unregister() {

        // Native unregisters first so no new signals arrive. Runnables already queued see
        // mListener null and do nothing.
        unregister(nativeCookie);

        mListener = null;
        if( mHandler != null ) {
            // Also removes messages unrelated to this class from that Handler.
            mHandler.removeCallbacksAndMessages(null); // removes _all_ pending messages from the queue
            mHandler = null;
        }
    }

    /**
     * Starts positioning. register should be called before start.
     */
    public synchronized void start()
    {
        // Throws NullPointerException, not IllegalArgumentException, when register was not called
        // or after deinit.
        if(mContext == null || mListener == null || mHandler == null) throw new NullPointerException(NULL_CONTEXT_LISTENER_OR_HANDLER_MESSAGE);
        startPositioning(nativeCookie);
    }

    /**
     * Stops positioning.
     */
    public synchronized void stop()
    {
        if(mContext == null || mListener == null || mHandler == null) throw new NullPointerException(NULL_CONTEXT_LISTENER_OR_HANDLER_MESSAGE);
        stopPositioning(nativeCookie);
    }

    /**
     * Checks if the positioning is running.
     */
    public synchronized boolean isRunning()
    {
        return isRunning(nativeCookie);
    }

    /**
     * Called from native code. The map is built on the calling thread, but the listener is read
     * only when the Handler runs it.
     */
    protected void didUpdateHeadingSignal(final float heading, final float accuracy, final float headingArbitraryNorth) {

        if(mHandler != null) {

            final Map<String, Object> headingMap = new HashMap<String, Object>();

            headingMap.put(Listener.HEADING_DEGREES, heading);
            headingMap.put(Listener.HEADING_ACCURACY, accuracy);
            headingMap.put(Listener.HEADING_ARBITRARY_NORTH_DEGREES, headingArbitraryNorth);

            mHandler.post(new Runnable() {
                              @Override
                              public void run() {

                                  if( mListener != null ) {
                                      mListener.didUpdateHeading(headingMap);
                                  }
                              }
                          }
            );
        }
    }

    protected void didUpdateLocationSignal(
            double latitude,double longitude, double altitude, float horizontalAccuracy, float verticalAccuracy, int floorLevel, int floorLevelValid, int expectedAccuracyLevel) {

        if(mHandler != null) {

            final Map<String, Object> location = new HashMap<String, Object>();

            // ensure data is read from the start of the buffer!
            buffer.rewind();

            location.put(Listener.LOCATION_LATITUDE, latitude);
            location.put(Listener.LOCATION_LONGITUDE, longitude);
            location.put(Listener.LOCATION_ALTITUDE, altitude);
            location.put(Listener.LOCATION_HORIZONTAL_ACCURACY, horizontalAccuracy);
            location.put(Listener.LOCATION_VERTICAL_ACCURACY, verticalAccuracy);
            // Stored as the raw int; ExpectedAccuracyLevel.fromInteger converts it.
            location.put(Listener.LOCATION_EXPECTED_ACCURACY_LEVEL, expectedAccuracyLevel);

            // Without a valid floor the key is absent, so listeners must check containsKey.
            if (floorLevelValid != 0) {
                location.put(Listener.LOCATION_FLOOR_LEVEL, floorLevel);
            }

            mHandler.post(new Runnable() {
                              @Override
                              public void run() {

                                  if (mListener != null) {
                                      mListener.didUpdateLocation(location);
                                  }
                              }
                          }
            );
        }
    }

    protected void didFailWithErrorSignal(final int errorCode) {

        if(mHandler != null) {
            mHandler.post(new Runnable() {
                              @Override
                              public void run() {
                                  if( mListener != null ){
                                      // The code is mapped on the Handler thread; unknown codes
                                      // arrive as UNKNOWN_ERROR.
                                      mListener.didFailWithError(Listener.Error.fromInteger(errorCode));
                                  }
                              }
                          }
            );
        }
    }

    public void setMode(IndoorPositioning.IndoorPositioningMode mode) {
        // A null mode throws NullPointerException here.
        setMode(nativeCookie, mode.getValue());
    }

    public void setHeadingOrientation(IndoorPositioningHeadingOrientation headingOrientation) {
        setHeadingOrientation(nativeCookie, IndoorPositioningHeadingOrientation.toInteger(headingOrientation));
    }

    /**
     *  Sets the configuration of the location kit.
     *  @param configuration configuration file (Base 64 encoded)
     */
    public void setConfiguration(String configuration) {
        // Invalid Base64 throws IllegalArgumentException before anything reaches native code.
        setConfigurationInternal(nativeCookie, Base64.decode(configuration, Base64.DEFAULT));
    }
};
