package eu.sysavik.navianalytics;

import org.json.JSONObject;

/**
 * ServerMessage, SessionData and events are built into request bodies through this method.
 */
public interface JSONSerializable {

    /**
     * Transforms the JSONSerializable object to JSONObject for further processing.
     *
     * @return JSONObject which represents the current class instance
     */
    JSONObject toJSON();

}
