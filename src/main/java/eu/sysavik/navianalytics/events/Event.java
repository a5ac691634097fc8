/*
 * Base for every analytics record. The constructor stamps the creation time, subclasses and
 * callers add named args, and toJSON flattens the name, timestamp, Bluetooth flag and all args
 * into one JSONObject. Subclasses supply only getName, which becomes the "e" field. Args sit in a
 * HashMap, so adding a name twice keeps only the later value.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.sysavik.navianalytics.JSONSerializable;
import eu.sysavik.navianalytics.LocationData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Event implements JSONSerializable {

    private boolean btEnabled = false;
    private HashMap<String, Object> args = new HashMap<>();

    public Event() {
        this.timestamp = System.currentTimeMillis();
    }

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void addArg(String argName, Object argValue) {
        args.put(argName, argValue);
    }

    public void setLocation(@Nullable Double latitude, @Nullable Double longitude) {
        addArg("gps", new LocationData(latitude, longitude));
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    @NonNull
    public abstract String getName();

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("e", getName());
            jsonObject.put("ts", getTimestamp());
            jsonObject.put("btEnabled", btEnabled);

            for (Map.Entry<String, Object> entry : args.entrySet()) {
                // Values such as LocationData are nested through their own toJSON and other values
                // are put as they are; because this loop runs after the fixed fields, an arg named
                // e, ts or btEnabled overwrites them.
                if (entry.getValue() instanceof JSONSerializable) {
                    jsonObject.put(entry.getKey(), ((JSONSerializable) entry.getValue()).toJSON());
                } else {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setBluetoothEnabled(boolean bluetoothEnabled) {
        this.btEnabled = bluetoothEnabled;
    }
}
