/*
 * Static helpers called from native code: byte blobs stored as Base64 strings in a private
 * preferences file, plus a gyroscope check. The static context must be set before any call.
 */
package com.philips.indoorpositioning.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.List;

class IPPlatform {

    public static Context context;

    private static final String PreferenceTag = "philips_ips";

    /**
     * Returns 1 and copies the stored bytes into data from position 0 only when the key exists and
     * decodes to exactly data_len bytes; otherwise returns 0 and leaves data untouched. Example:
     * 16 stored bytes with data_len 32 give 0.
     */
    public static int readPersistentData(String key, ByteBuffer data, int data_len) {

        SharedPreferences sharedpreferences = context.getSharedPreferences(
                PreferenceTag,
                Context.MODE_PRIVATE);


        byte[] output = new byte[0];
        boolean exists = sharedpreferences.contains(key);
        if(exists) {
            try {
                // A non-String value under the key makes getString throw ClassCastException.
                output = Base64.decode(sharedpreferences.getString(key, ""), Base64.DEFAULT);
            } catch (ClassCastException e) {
                // unexpected data type: the output stays empty
            }
        }
        boolean valid = exists && (output.length == data_len);

        if(valid) {
            data.rewind();
            data.put(output);
        }

        return valid? 1 : 0;
    }

    public static int writePersistentData(String key, ByteBuffer data, int data_len) {

        SharedPreferences sharedpreferences = context.getSharedPreferences(
                PreferenceTag,
                Context.MODE_PRIVATE);

        // The whole buffer from position 0 to its limit is stored, whatever the caller's position.
        data.rewind();
        byte[] input = new byte[data.remaining()];
        data.get(input, 0, input.length);

        String output = Base64.encodeToString(input, Base64.DEFAULT);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, output);

        editor.apply(); // saving takes place in background thread

        // Returns 0 even if the later background write fails, since apply reports no result.
        return 0;
    }

    /**
     * Returns 1 when any sensor is a calibrated or uncalibrated gyroscope, else 0.
     */
    public static int isDeviceSupported() {

        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);

        boolean gyro = false;
        for (Sensor sensor : deviceSensors) {

            gyro |= (sensor.getType() == Sensor.TYPE_GYROSCOPE);
            gyro |= (sensor.getType() == Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
        }

        if(!gyro) {
            return 0;
        }
        else {
            return 1;
        }
    }

}
