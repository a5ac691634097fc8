package eu.sysavik.navianalytics;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device position attached to an event. Either coordinate is null while no location is known,
 * and is then written as JSON null.
 */
public class LocationData implements JSONSerializable {

    @Nullable
    private final Double latitude;
    @Nullable
    private final Double longitude;

    public LocationData(@Nullable Double latitude, @Nullable Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", latitude == null ? JSONObject.NULL : latitude);
            jsonObject.put("lon", longitude == null ? JSONObject.NULL : longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
