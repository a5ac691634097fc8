/*
 * Collects Bluetooth LE advertisements and passes them to native code in 200 ms batches through a
 * shared direct buffer. start() posts a task to one worker thread that sets running and requests
 * fine-location permission. The permission result, scan callbacks and adapter broadcasts are all
 * reposted to that worker, so the batch fields are used from one thread. Each advertisement is
 * timestamped on the elapsed-realtime clock, cut to 32 bytes and collected until one arrives past
 * the window end, which flushes the batch to native code. stop() clears running so queued tasks do
 * nothing, and deinit() ends the worker.
 */
package com.philips.indoorpositioning.library;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.philips.codedlightcommon.PermissionRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Supports reading advertisements from Bluetooth LE. Intended to be used
 * from native code using JNI.
 *
 * The static "context" must be provided by application code before the wrapper is
 * instantiated; it is used to request the needed permissions.
 *
 * Because permissions may be needed, all operations will be executed on a dedicated serial
 * worker thread.
 */
@SuppressWarnings("JniMissingFunction")
class IPBluetooth implements PermissionRequest.Callback {

    private static final String TAG = IPBluetooth.class.getSimpleName();
    private static final boolean DEBUG = false;

    static {
        System.loadLibrary("indoorpositioning");
    }

    /**
     * Integer codes passed to the native error callback; getValue() gives the number that crosses
     * the JNI boundary.
     */
    private enum Error {
        IPBLUETOOTH_ERROR_NO_ACCESS(0),
        IPBLUETOOTH_ERROR_POWERED_OFF(1),
        IPBLUETOOTH_ERROR_UNAVAILABLE(2);

        private final int VALUE;

        Error(int value) {
            VALUE = value;
        }

        public int getValue() {
            return VALUE;
        }
    }

    /**
     * One collected advertisement; each becomes one 44-byte record (8 timestamp, 4 RSSI, 32 data)
     * in the batch buffer.
     */
    class iprssi_t {
        long timestamp;
        /**
         * Fixed at 32 bytes so every record has the same size; shorter advertisement data leaves
         * trailing zero bytes.
         */
        byte[] advData = new byte[32];      // advertisement data is truncated to this size
        int value;
    }

    // iprssi_t packed structure: 4+200*(8+4+32)
    static final int MAX_NUM_RSSI = 200;
    /**
     * Batch window length in nanoseconds, 200 ms; window ends are aligned to multiples of this
     * value.
     */
    static final long MAX_RSSI_DT_NS = 200000000;
    /**
     * End of the current window on the corrected clock; an advertisement stamped later than this
     * closes the batch.
     */
    long batch_stop_time;
    /**
     * Number of filled slots in rssis, from 0 to MAX_NUM_RSSI.
     */
    int rssi_index;
    iprssi_t[] rssis = new iprssi_t[MAX_NUM_RSSI];

    public static Context context;

    private long nativeCookie;
    private BluetoothAdapter btAdapter;
    private BluetoothLeScanner btLeScanner;
    private boolean isBleSupported = false;
    private Handler handler;
    private HandlerThread handlerThread;
    private boolean running;
    private boolean started;
    private PermissionRequest permission;
    private long btTimestampFrame0;
    private long systemTimestampFrame0;

    /**
     * Direct so native code can read the same memory; registered in the constructor. A full batch
     * needs 4 + 200 * 44 = 8804 bytes, within the 10240 allocated.
     */
    private ByteBuffer batchBuffer = ByteBuffer.allocateDirect(10*1024);

    public IPBluetooth(long nativeCookie) {
        // The context must be set before construction because permission, package manager and
        // receiver calls all use it.
        if(context==null)
            throw new RuntimeException("A context should have been provided to the IPBle wrapper before it is instantiated");

        handlerThread = new HandlerThread("ipbluetooth-worker");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        this.nativeCookie = nativeCookie;
        // The buffer is handed to native code once here; later batches only notify it that the
        // contents changed.
        initBatchBuffer(nativeCookie, batchBuffer);
        permission = new PermissionRequest(context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                this);
    }

    /**
     * Tasks already queued, such as a posted stop, still run before the looper quits.
     */
    public void deinit() {
        handlerThread.quitSafely();
        try {
            // Blocks the caller until the worker exits, so no posted task runs after deinit
            // returns.
            handlerThread.join();
        } catch(InterruptedException ie) {
            Log.e(TAG, "Interrupted while joining worker thread!");
        }
    }

    private boolean isBleAvailable() {
        // Re-reads support and the default adapter on every call, so btAdapter is set whenever
        // this returns true.
        isBleSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (isBleSupported) {
            btAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return isBleSupported && btAdapter != null;
    }

    public void start() {
        handler.post(new StartRunnable());
    }

    private class StartRunnable implements Runnable {
        public void run() {
            running = true;
            // This object is the permission callback, so the outcome arrives through
            // onPermissionResult.
            permission.request();
        }
    }

    @Override
    public void onPermissionResult(final boolean result) {
        // Reposted to the worker because the result may be delivered on another thread; the
        // running check drops it if stop ran in between.
        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    if(running) {
                        rssi_index = 0;
                        // Anchors the first window at now: an advertisement stamped after this
                        // moment flushes the empty batch and aligns the next window end to the 200
                        // ms grid.
                        batch_stop_time = SystemClock.elapsedRealtimeNanos();
                        if (result) {
                            if (isBleAvailable()) {
                                context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                                startBLEScanning();
                                // started records that the receiver was registered, so stop only
                                // unregisters what was registered.
                                started = true;
                            } else {
                                error(Error.IPBLUETOOTH_ERROR_UNAVAILABLE);
                            }
                        } else {
                            error(Error.IPBLUETOOTH_ERROR_NO_ACCESS);
                        }
                    }
                }
            }
        );
    }

    private class StartBleScan implements Runnable {
        public void run() {
            // Posted from the receiver when the adapter turns back on; ignored once stopped.
            if (running) {
                startBLEScanning();
            }
        }
    }

    public void stop()
    {
        handler.post(new StopRunnable());
    }

    private class StopRunnable implements Runnable {
        public void run() {

            running = false;
            // Stopping is skipped when Bluetooth is off, since the scanner is then not fetched.
            if(isBleAvailable() && started) {
                context.unregisterReceiver(receiver);
                started = false;

                try {
                    boolean enabled = btAdapter.isEnabled();
                    if (enabled) {
                        btLeScanner = btAdapter.getBluetoothLeScanner();
                        btLeScanner.stopScan(scanCallback);
                    }
                } catch (SecurityException e) {
                }
            }
        }
    }

    private void startBLEScanning() {
        try {
            boolean is_enabled= btAdapter.isEnabled();
            if(is_enabled) {
                btLeScanner =  btAdapter.getBluetoothLeScanner();
                List<ScanFilter> lstFilters = new ArrayList<>();
                // A filter with no criteria matches every advertisement, giving a filter list that
                // is not empty without restricting results.
                lstFilters.add(new ScanFilter.Builder().build());
                btLeScanner.startScan(lstFilters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),scanCallback);
            } else {
                // Scanning is not started while the adapter is off; the receiver restarts it on
                // STATE_ON.
                error(Error.IPBLUETOOTH_ERROR_POWERED_OFF);
            }
        } catch(SecurityException e) {
            error(Error.IPBLUETOOTH_ERROR_NO_ACCESS);
        }
    }

    /**
     * Used from the broadcast receiver, which runs off the worker; posting keeps error reporting
     * on the worker and behind the running check.
     */
    private void errorAsync(final Error error) {
        handler.post(new BluetoothError(error));
    }

    /**
     * Synchronous variant, called only from code already running on the worker.
     */
    private void error(Error error) {
        error(nativeCookie, error.getValue());
    }

    private class BluetoothError implements Runnable {
        private Error error;

        public BluetoothError(Error error) {
            this.error = error;
        }

        @Override
        public void run() {
            if (running) {
                error(nativeCookie, error.getValue());
            }
        }
    }

    // hands a scan result over to the worker thread
    private void receivedAdvertisement(ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();

        dump(scanRecord);

        // Timestamp, RSSI and raw bytes are captured here so the worker task does not need the
        // ScanResult.
        handler.post(new AdvertisementRunnable(result.getTimestampNanos(), result.getRssi(), scanRecord.getBytes()));
    }

    private void dump(ScanRecord scanRecord) {
    }

    private class AdvertisementRunnable implements Runnable {
        private long timestamp;
        private byte[] advData;
        private int rssi;

        public AdvertisementRunnable(long timestamp, int rssi, byte[] advData) {
            this.timestamp = timestamp;
            this.rssi = rssi;
            this.advData = advData;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            // All timestamps are shifted onto the elapsed-realtime clock so they compare with
            // batch_stop_time.
            long corrected = getCorrectedTimestamp(timestamp);
            iprssi_t r = new iprssi_t();

            r.timestamp = corrected;

            System.arraycopy(advData, 0, r.advData, 0, Math.min(this.advData.length, r.advData.length));
            r.value = this.rssi;
            // The batch is flushed before the new entry is stored, so the new entry opens the next
            // batch. The count goes first, then one 44-byte record per entry.
            if (r.timestamp > batch_stop_time) {
                batchBuffer.rewind();
                batchBuffer.putInt(rssi_index);

                for (int i = 0; i < rssi_index; i++) {
                    batchBuffer.putLong(rssis[i].timestamp);
                    batchBuffer.putInt(rssis[i].value);
                    batchBuffer.put(rssis[i].advData, 0, rssis[i].advData.length);
                }
                receivedAdvertisements(nativeCookie);
                // Rounds down to the 200 ms grid and adds one window, e.g. 1,234,567,890 ns gives
                // 1,200,000,000 + 200,000,000 = 1,400,000,000.
                batch_stop_time = r.timestamp - (r.timestamp % MAX_RSSI_DT_NS) + MAX_RSSI_DT_NS;
                rssi_index = 0;
            }
            // Advertisements beyond 200 in one window are dropped until the next flush.
            if (rssi_index < MAX_NUM_RSSI) {
                rssis[rssi_index++] = r;
            }
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            receivedAdvertisement(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for(ScanResult result : results) {
                receivedAdvertisement(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "errorCode:" + errorCode);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Only adapter state changes are registered, so other actions are ignored.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        errorAsync(Error.IPBLUETOOTH_ERROR_POWERED_OFF);
                        break;

                    case BluetoothAdapter.STATE_ON:
                        // Restarts scanning on the worker when the adapter comes back on; falls
                        // through to the default break.
                        handler.post(new StartBleScan());
                    default:
                        break;
                }
            }
        }
    };

    private long getCorrectedTimestamp(long currTimestamp) {
        // The first call fixes the offset between the scan clock and elapsed realtime for the rest
        // of the object's life, and later starts do not reset it.
        if (!once) {
            once = true;
            btTimestampFrame0 = currTimestamp;
            systemTimestampFrame0 = SystemClock.elapsedRealtimeNanos();
        }

        // e.g. first scan stamp 5,000 at elapsed 9,000: a later stamp 7,000 maps to 7,000 - 5,000
        // + 9,000 = 11,000.
        return currTimestamp - btTimestampFrame0 + systemTimestampFrame0;
    }

    private boolean once = false;

    private native int error(long nativeCookie, int error);

    /**
     * Notifies native code that a batch of advertisements has been written to the batch buffer.
     * Buffer layout:
     *   DATA TYPE   DESCRIPTION
     *   ---------   -----------
     *    int32       Number of entries
     *
     *    For each entry:
     *    int64       Timestamp in nanoseconds, on the elapsed realtime clock
     *    int32       RSSI in dBm
     *    bytes[32]   The advertisement data
     */
    private native void receivedAdvertisements(long nativeCookie);
    private native void initBatchBuffer(long nativeCookie, ByteBuffer buffer);
}
