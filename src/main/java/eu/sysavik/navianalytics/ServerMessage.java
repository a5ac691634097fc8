/*
 * Collects session data and a growing list of events, and renders them as one JSON object with a
 * "sessionData" object and an "events" array. Callers add events, check the count, serialize, then
 * clear the events for the next batch.
 */
package eu.sysavik.navianalytics;

import eu.sysavik.navianalytics.events.Event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerMessage implements JSONSerializable {

    private SessionData sessionData;
    private ArrayList<Event> events;


    public ServerMessage() {
        sessionData = new SessionData();
        events = new ArrayList<>();
    }

    public void addEvent(Event event) {
        events.add(event);
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    /**
     * A null argument is ignored, so toJSON always has session data to serialize.
     */
    public void setSessionData(SessionData sessionData) {
        if (sessionData != null) {
            this.sessionData = sessionData;
        }
    }

    public boolean hasEvents() {
        return !events.isEmpty();
    }

    @Override
    public JSONObject toJSON() {
        //Build JSON object using JSON api, to avoid any parsing errors.
        JSONObject jsonObject = new JSONObject();
        // If put throws, the partly built object is still returned; for example, it may have
        // sessionData but no events key.
        try {
            jsonObject.put("sessionData", sessionData.toJSON());

            //Insert all event objects in JSON array.
            JSONArray jsonArray = new JSONArray();
            for (Event event : events) {
                jsonArray.put(event.toJSON());
            }

            //Attach events JSON array(collection) to events JSON object.
            jsonObject.put("events", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Only the events are dropped. Session data stays and is reused in every later message.
     */
    public void clearEvents() {
        events.clear();
    }

    public int getEventCount() {
        return events.size();
    }

}
