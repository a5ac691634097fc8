package eu.sysavik.navimap;

import eu.sysavik.navimap.entity.AnchorPoint;
import eu.sysavik.navimap.entity.PointF;

import java.util.List;

/**
 * This class allows converting latitude and longitude to pixel coordinates
 * and vice-versa, given two anchor points with known longitude, latitude,
 * and pixel coordinates.
 * <ul>
 * <li>Pin coordinates: {@code (x, y)} pixel values of a map item.</li>
 * <li>Longitude and Latitude: {@code (lon, lat)} GPS coordinates of a map item or location.</li>
 * <li>Phone location: {@code (phone_x, phone_y, phone_heading)} x and y are in map pixels, which
 * can be drawn directly on the map. Heading angle is in degrees,
 * in the GPS reference frame (i.e. 0° is north, 90° is east, etc.)</li>
 * </ul>
 */
public class CoordinateConverter {

	/** Pixels per meter scaling factor. */
	public double PPM;

	/** The two anchor points used for calibration. */
	private AnchorPoint firstAnchor, secondAnchor;
	/** Transformation matrix and its inverse. */
	private double[][] T, Tinv;
	/**
	 * Angle in degrees of the eastward direction in pixel space, measured from the pixel x axis
	 * toward y. It is set only by setAnchorPoints.
	 */
	private double map2north;

	/**
	 * Calculate and return a coordinate converter from two anchor points.
	 * @param anchorPoints An array list of two AnchorPoint objects.
	 * @return A coordinate converter object, which can be used for converting coordinates.
	 */
	public static CoordinateConverter fromAnchors(List<AnchorPoint> anchorPoints) {
		// Any other count is rejected, so three anchors throw just like one.
		if (anchorPoints.size() != 2) throw new RuntimeException(
				"CoordinateConverter.fromAnchors() should receive exactly 2 anchor points");
		CoordinateConverter coordinateConverter = new CoordinateConverter();
		coordinateConverter.setAnchorPoints(anchorPoints.get(0), anchorPoints.get(1));
		return coordinateConverter;
	}

	/**
	 * Calculates the scaling factor X and Y to convert latitude and longitude degrees to meters.
	 * The calculation itself is only an approximation.
	 *
	 * @param lat The latitude to use for the calculation (unit degree).
	 * @return A Distance object containing the scaling factor information. See {@link Distance}.
	 */
	public static Distance scalingAtLatitude(double lat) {
		final double DEG2RAD = Math.PI / 180.0;
		double phi = lat * DEG2RAD;

		// Earth equatorial radius, in meters
		double Ra = 6378137;
		
		// e^2 eccentricity
		double e2 = 0.00669437999014;
		
		// These are the WGS84 meridional and prime-vertical radii scaled to meters per degree. At
		// latitude 0, lat2dist is about 110574 m and lon2dist is about 111319 m.
		double s = 1.0 - e2 * Math.sin(phi) * Math.sin(phi);
		double ss = Math.sqrt(s);
		double lat2dist = DEG2RAD * Ra * (1 - e2) / (s * ss);
		double lon2dist = DEG2RAD * Ra * Math.cos(phi) / ss;
		
		Distance distance = new Distance();
		distance.lat2dist = lat2dist;
		distance.lon2dist = lon2dist;
		return distance;
	}

	/**
	 * Unwrap a longitude in degrees. Output will be {@code longitude % (-180,180]}.
	 *
	 * @param lon Longitude (in degrees) to be unwrapped.
	 * @return Longitude unwrapped to the interval {@code (-180,180]}.
	 */
	public static double unwrapLon(double lon) {
		// Only one 360 degree shift is applied, so inputs must lie within (-540, 540]. For
		// example, 190 becomes -170, and 180 comes back as 180.
		if (lon >= 180) lon -= 360.0;
		if (lon <= -180) lon += 360.0;
		return lon;
	}

	/**
	 * Only indexes 0 and 1 are read.
	 */
	public static double dot(double[] A, double[] B) {
		return A[0] * B[0] + A[1] * B[1];
	}

	/**
	 * Finds the inverse of a 2x2 matrix
	 * @param output Inverted 2x2 matrix will be returned in this variable.
	 * @param input Input 2x2 matrix.
	 */
	public static void inv2x2(double[][] output, double[][] input) {
		double a = input[0][0], b = input[0][1];
		double c = input[1][0], d = input[1][1];
		// A zero determinant, from rows that are parallel, fills output with infinities or NaN.
		double det = a * d - b * c;
		output[0][0] =  d / det;
		output[0][1] = -b / det;
		output[1][0] = -c / det;
		output[1][1] =  a / det;
	}

	// No-arg constructor, so this class can be used without calibration anchors
	public CoordinateConverter() {
		// The arrays are allocated here so setAnchorPoints can fill them in place. The anchors
		// stay null until it runs, so the conversion methods need anchors first.
		T = new double[2][2];
		Tinv = new double[2][2];
	}

	/**
	 * Create a coordinate converter initialized with anchor points.
	 */
	public CoordinateConverter(AnchorPoint firstAnchor, AnchorPoint secondAnchor) {
		T = new double[2][2];
		Tinv = new double[2][2];
		setAnchorPoints(firstAnchor, secondAnchor);
	}

	protected void setAnchorPoints(AnchorPoint firstAnchor, AnchorPoint secondAnchor) {
		this.firstAnchor = firstAnchor;
		this.secondAnchor = secondAnchor;

		// Get pixel/GPS scaling
		Distance distance = scalingAtLatitude(firstAnchor.getLatitude());
		T[0][0] = distance.lon2dist; T[0][1] = 0.0;
		T[1][0] = 0.0; T[1][1] = distance.lat2dist;
		Tinv[0][0] = 1.0 / distance.lon2dist; Tinv[0][1] = 0.0;
		Tinv[1][0] = 0.0; Tinv[1][1] = 1.0 / distance.lat2dist;

		// Get vectors relating the two anchor points in pixel and GPS coordinates.
		double u1 = secondAnchor.getX() - firstAnchor.getX();
		double u2 = secondAnchor.getY() - firstAnchor.getY();
		// v is the same offset in meters, east then south. The latitude term is negated because
		// pixel y grows downward while latitude grows north.
		double v1 = distance.lon2dist * (secondAnchor.getLongitude() - firstAnchor.getLongitude());
		double v2 = -distance.lat2dist * (secondAnchor.getLatitude() - firstAnchor.getLatitude());
		double[] u = {u1, u2};
		double[] u_perp = {-u2, u1}; // u rotated 90° counterclockwise
		double[] v = {v1, v2};
		double[] v_perp = {-v2, v1}; // v rotated 90° counterclockwise

		// Obtain the matrix T mapping longitude/latitude offsets to pixel offsets.
		T[0][0] = 1.0/dot(v, v) *   distance.lon2dist * dot(u, v);
		T[0][1] = 1.0/dot(v, v) * (-distance.lat2dist) * dot(v, u_perp);
		T[1][0] = 1.0/dot(v, v) *   distance.lon2dist * dot(u, v_perp);
		T[1][1] = 1.0/dot(v, v) * (-distance.lat2dist) * dot(u_perp, v_perp);

		// Tinv must follow T, because pixelCoordinateToLatLng reads only Tinv.
		inv2x2(Tinv, T);

		// get PPM
		PPM = Math.sqrt(dot(u, u)) / Math.sqrt(dot(v, v));

		// This must run after T is final, because it reads the longitude column of T.
		map2north = 180/Math.PI*Math.atan2(T[1][0], T[0][0]);
	}

	/**
	 * Convert Latitude and Longitude to pixel coordinates.
	 *
	 * @param lon Longitude coordinate (in degrees).
	 * @param lat Latitude coordinate (in degrees).
	 * @return PointF object with pixel coordinates.
	 */
	public PointF pixelCoordinateFromLongitudeAndLatitude(double lon, double lat) {
		// Unwrap input relative to the first anchor
		lon = lon - firstAnchor.getLongitude();
		// The wrap keeps the offset small across the antimeridian. For example, 179.9 - (-179.9) =
		// 359.8 becomes -0.2.
		lon = unwrapLon(lon);
		// Calculates the pixel coordinates corresponding to the input latitude and longitude.
		lat = lat - firstAnchor.getLatitude();
		// The mapping is linear around the first anchor, with scaling taken at the first anchor's
		// latitude only.
		double px = firstAnchor.getX() + T[0][0] * lon + T[0][1] * lat;
		double py = firstAnchor.getY() + T[1][0] * lon + T[1][1] * lat;
		return new PointF((float) px, (float) py);
	}

	/**
	 * Calculate and return the Longitude and Latitude from pixel coordinates.
	 *
	 * @param pixelCoordinate PointF object containing the pixel coordinate.
	 * @return PointF object holding the longitude (x) and latitude (y).
	 */
	public PointF pixelCoordinateToLatLng(PointF pixelCoordinate) {
		double dX = pixelCoordinate.x - firstAnchor.getX();
		double dY = pixelCoordinate.y - firstAnchor.getY();
		// The longitude is not passed through unwrapLon on the way back.
		double lng = firstAnchor.getLongitude() + Tinv[0][0] * dX + Tinv[0][1] * dY;
		double lat = firstAnchor.getLatitude() + Tinv[1][0] * dX + Tinv[1][1] * dY;
		// Longitude goes in x and latitude in y, narrowed to float. Between 32 and 64 degrees a
		// float step is about 3.8e-6 degrees.
		return new PointF((float) lng, (float) lat);
	}

	/**
	 * Translate a PNG angle to a GPS heading.
	 *
	 * @param mapAngle Angle in the map (PNG) reference frame.
	 * @return Angle in the GPS reference frame.
	 */
	public double mapAngleToHeading(double mapAngle) {
		// This is the same formula as mapHeadingToAngle. The mapping is its own inverse: with
		// map2north 30, an angle of 10 gives -40, and -40 maps back to 10. Results are not
		// normalized to a range.
		return -map2north-mapAngle;
	}

	/**
	 * Translate a GPS heading to a PNG angle.
	 *
	 * @param mapHeading Heading in the GPS reference frame.
	 * @return Angle in the map (PNG) reference frame.
	 */
	public double mapHeadingToAngle(double mapHeading) {
		return -(map2north+mapHeading);
	}

	/**
	 * Convenience class to save intermediary values during distance calculations.
	 */
	private static class Distance {
		/**
		 * Meters per degree of latitude and longitude.
		 */
		double lat2dist;
		double lon2dist;
	}
}
