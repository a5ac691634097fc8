package eu.sysavik.navidesk.model.entity;

/**
 * The class describing the geographical location of an object.
 */
public class Location {
    /**
     * Marks an unknown floor, so a real floor of -100 would also read as invalid.
     */
    private static final int INVALID_FLOOR_LEVEL = -100;
    public final double longitude;
    public final double latitude;
    public int floorLevel;

    /**
     * Longitude comes before latitude in both constructors.
     */
    public Location(double longitude, double latitude) {
        this(longitude, latitude, INVALID_FLOOR_LEVEL);
    }

    public Location(double longitude, double latitude, int floorLevel) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.floorLevel = floorLevel;
    }

    /**
     * @return {@code true} if this location has a valid floor level
     */
    public boolean isValidFloorLevel() {
        return floorLevel != INVALID_FLOOR_LEVEL;
    }
}
