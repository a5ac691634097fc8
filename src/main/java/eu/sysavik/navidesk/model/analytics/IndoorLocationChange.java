/*
 * Defines an analytics event named indoorLocation that carries latitude and longitude through the
 * parent event, plus the indoor map position as the mapPosX and mapPosY arguments.
 */
package eu.sysavik.navidesk.model.analytics;

import android.support.annotation.NonNull;

import eu.sysavik.navianalytics.events.LocationChangeEvent;

/**
 * Location and indoor coordinates change event.
 */

public class IndoorLocationChange extends LocationChangeEvent {

    public IndoorLocationChange(Double latitude, Double longitude, Float mapPosX, Float mapPosY) {
        super(latitude, longitude);
        addArg("mapPosX", mapPosX);
        addArg("mapPosY", mapPosY);
    }

    @NonNull
    @Override
    public String getName() {
        return "indoorLocation";
    }
}
