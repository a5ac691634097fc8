package eu.sysavik.navidesk.tools;

import android.location.Location;
import android.support.annotation.Nullable;

import eu.sysavik.navidesk.model.entity.Desk;
import eu.sysavik.navidesk.model.entity.DeskSearchConstraints;
import eu.sysavik.navidesk.model.entity.Venue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Compared against Location.distanceTo, which also returns meters.
     */
    public final static float USER_PROXIMITY_THRESHOLD = 5000; //Meters

    /**
     * The capacity must cover the group size, and the desk must be of a searched kind. A desk that
     * is neither a meeting room nor a public area never matches.
     */
    public static boolean deskMatchesSearchConstraints(Desk d, DeskSearchConstraints constraints) {

        return (d.getCapacity() >= constraints.groupSize.get() &&  // The desk capacity is ok for the searched Group Size
                (constraints.isMeetingRoom() && d.isMeetingRoom() ||    // The searched area is a meeting room and the desk object is a meeting room
                        constraints.isPublicArea() && d.isPublicArea()));  //The searched area is a public room and the desk object is a public area
    }

    /**
     * This method resolves the logic for selecting a free or a self-reserved desk
     */
    public static boolean deskCanBeSelectedByUser(Desk d, DeskSearchConstraints constraints) {

        // A desk reserved by another user is never selectable.
        return d.isFree() ||
                (d.isReserved() && constraints.getUserId().equals(d.getUserId())); //For this to work, DeskSearchConstraints need to have UserId not null

    }

    public static boolean verifyEmail(String email) {
        return email == null || email.matches("^.+@.+\\..+$") || email.isEmpty();
    }

    /**
     * Checks for proximity to a venue, which should be lower than USER_PROXIMITY_THRESHOLD
     *
     * @param venues List of venues. They have parameters Lat and Lon
     * @return the nearest venue in proximity or null if no venue was found
     */
    @Nullable
    public static Venue checkProximityToVenues(ArrayList<Venue> venues, double userPositionLat, double userPositionLon) {

        Location locB;
        float distance;

        Location locA = new Location("locA");
        locA.setLatitude(userPositionLat);  //Latitude
        locA.setLongitude(userPositionLon); //Longitude

        // Venues farther than 100000 m are never picked. With an empty list this value stays above
        // the threshold, so null is returned.
        float nearestDistance = 100000;
        int nearestVenue = 0;

        for (int i = 0; i < venues.size(); i++) {
            Venue venue = venues.get(i);

            locB = new Location("locB");
            locB.setLatitude(venue.getLat());
            locB.setLongitude(venue.getLon());

            distance = locA.distanceTo(locB);

            // The strict comparison keeps the first of equally near venues.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearestVenue = i;
            }
        }

        if (nearestDistance <= USER_PROXIMITY_THRESHOLD)
            return venues.get(nearestVenue);

        return null;
    }

    /**
     * Returns a new list, empty for an empty map. Its order follows HashMap iteration, which is
     * not defined.
     */
    public static List<Desk> getMatchingDesks(HashMap<String, Desk> desks, DeskSearchConstraints searchConstraints) {
        ArrayList<Desk> result = new ArrayList<>();
        for (Map.Entry<String, Desk> d : desks.entrySet()) {
            if (deskMatchesSearchConstraints(d.getValue(), searchConstraints)) {
                result.add(d.getValue());
            }
        }
        return result;
    }

}
