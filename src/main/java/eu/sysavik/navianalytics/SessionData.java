/*
 * Collects seven device, application and user descriptors through setters and writes them as one
 * flat JSON object keyed by the field names. The setters may run in any order and any number of
 * times before toJSON, each call replacing the earlier value. toJSON reads the fields as they
 * stand when it is called, so a later setter call shows only in objects built afterwards.
 */
package eu.sysavik.navianalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the device, the application and the anonymous user once per session. It is sent with
 * every batch of events.
 */
public class SessionData implements JSONSerializable {

    /**
     * Every field starts as null until its setter runs.
     */
    private String deviceModel;
    private String applicationVersion;
    private String operatingSystem;
    private String applicationId;
    private String deviceManufacturer;
    private String locale;
    private String userId;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Fields that were never set are left out of the object.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // The keys are fixed strings and every value is a String, so put has no non-finite number
        // to reject; the catch only prints a trace, and the partly filled object is still
        // returned.
        try {
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("applicationVersion", applicationVersion);
            jsonObject.put("operatingSystem", operatingSystem);
            jsonObject.put("applicationId", applicationId);
            jsonObject.put("deviceManufacturer", deviceManufacturer);
            jsonObject.put("locale", locale);
            jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
