package eu.sysavik.navidesk.model.entity;

import com.google.firebase.database.Exclude;

/**
 * An office with desks: where it is, what the welcome screen says, the positioning configuration
 * (key, Base64) and the room that holds its desks.
 */
public class Venue extends Entity {
    private String title;
    private String message;
    private double lat;
    private double lon;
    private String key;
    private String roomId;
    /**
     * Set only on the placeholder from getNoneVenueType.
     */
    private boolean noneType;

    /**
     * Placeholder for "no venue near the user", which isValidVenue rejects.
     */
    public static Venue getNoneVenueType() {
        Venue venue = new Venue();
        venue.noneType = true;
        return venue;
    }

    @Exclude
    public boolean isValidVenue() {
        return !noneType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
