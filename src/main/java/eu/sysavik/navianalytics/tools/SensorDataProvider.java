package eu.sysavik.navianalytics.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Reads the state of device sensors that every event reports.
 */
public class SensorDataProvider {

    private final Context context;

    public SensorDataProvider(Context context) {
        this.context = context;
    }

    /**
     * False on a device without Bluetooth.
     */
    public boolean isBluetoothEnabled() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
