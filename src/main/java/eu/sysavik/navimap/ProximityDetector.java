package eu.sysavik.navimap;

import android.location.Location;

import eu.sysavik.navimap.entity.AnchorPoint;
import eu.sysavik.navimap.entity.PointF;

import java.util.List;

/**
 * This class allow to decide whether a map position is in range
 * of an other GPS location or not.
 * This is a special extension of the {@link CoordinateConverter}
 * class with a range in which the two positions are treated as
 * equal. The range can be set using the {@link #setRange(double)}
 * method and {@link #isInRangeOf(double, double, double, double)}
 * compares a Map location with two GPS coordinates.
 */
public class ProximityDetector extends CoordinateConverter {

	/**
	 * The range is in meters.
	 */
	private double range = 1.0; // 1 meter maximum proximity


	/**
	 * This constructor is private, so an instance without anchors only leaves fromAnchors with
	 * anchors already set.
	 */
	private ProximityDetector() {
		super();
	}

	/**
	 * Create a proximity detector initialized with anchor points.
	 */
	public ProximityDetector(AnchorPoint firstAnchor, AnchorPoint secondAnchor) {
		super(firstAnchor, secondAnchor);
	}

	/**
	 * Calculate and return a proximity detector from two anchor points.
	 * @param anchorPoints An array list of two AnchorPoint objects.
	 * @return A proximity detector object, which can be used for converting coordinates.
	 */
	public static ProximityDetector fromAnchors(List<AnchorPoint> anchorPoints) {
		// This static method hides CoordinateConverter.fromAnchors and returns the subclass
		// instead.
		if (anchorPoints.size() != 2) throw new RuntimeException(
				"ProximityDetector.fromAnchors() should receive exactly 2 anchor points");
		ProximityDetector proximityDetector = new ProximityDetector();
		proximityDetector.setAnchorPoints(anchorPoints.get(0), anchorPoints.get(1));
		return proximityDetector;
	}

	/**
	 * Check whether a map position and a GPS position are near each other, i.e. closer than range.
	 *
	 * @param mapPosX x coordinate of map position to compare
	 * @param mapPosY y coordinate of map position to compare
	 * @param gpsLat latitude of second GPS coordinate in comparison (unit: degrees).
	 * @param gpsLng longitude of second GPS coordinate in comparison (unit: degrees).
	 * @return {@code true} when positions are near, i.e. in range;
	 *         {@code false} otherwise.
	 */
	public boolean isInRangeOf(double mapPosX, double mapPosY, double gpsLat, double gpsLng) {
		PointF mapPos = new PointF((float) mapPosX, (float) mapPosY);
		// x holds the longitude, y the latitude
		PointF fixedMapPos = pixelCoordinateToLatLng(mapPos);
		float[] results = new float[3];
		// results[0] receives the distance in meters, and indexes 1 and 2 receive the initial and
		// final bearings.
		Location.distanceBetween(fixedMapPos.y, fixedMapPos.x, gpsLat, gpsLng, results);
		// The test is strict, so a distance exactly equal to range counts as not near.
		return results[0] < range;
	}

	/**
	 * Set the range in which two locations are considered to be equal.
	 *
	 * @param range Proximity radius in meters.
	 */
	public void setRange(double range) {
		// The value is not validated. A range of zero or less makes isInRangeOf always false.
		this.range = range;
	}
}
