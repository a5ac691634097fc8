/*
 * Emits a "user.loc" event whose only arg is the gps location that setLocation builds from the
 * given coordinates.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class LocationChangeEvent extends Event{

    public LocationChangeEvent(Double latitude, Double longitude){
        super();
        setLocation(latitude, longitude);
    }

    @NonNull
    @Override
    public String getName() {
        return "user.loc";
    }

}
