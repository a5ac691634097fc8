/*
 * Builds a beacon event whose name comes from the chosen EventType, with the beacon's uuid, major
 * and minor as args, so one class covers enter, exit and discovery records.
 */
package eu.sysavik.navianalytics.events;

import android.support.annotation.NonNull;

public class BeaconDiscoveryEvent extends Event {

    public BeaconDiscoveryEvent(String uuid, Integer major, Integer minor, @NonNull EventType eventType) {
        super();
        this.eventType = eventType;
        addArg("uuid", uuid);
        addArg("major", major);
        addArg("minor", minor);
    }

    @NonNull
    private final EventType eventType;

    @NonNull
    @Override
    public String getName() {
        return eventType.getName();
    }


    public enum EventType {
        /**
         * Each constant's string becomes the "e" field of the event's JSON.
         */
        ENTER("beacon.enter"), EXIT("beacon.exit"), DISCOVERY("beacon.discovery");

        private String name;

        EventType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
