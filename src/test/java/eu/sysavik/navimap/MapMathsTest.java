/*
 * Checks the map maths on a synthetic floor plan: pixel/geo conversion calibrated from two
 * anchors, range checks in meters, snapping a position onto the route graph, and shortest-path
 * routing. The anchors sit 40 m east and 30 m south of each other, 400 and 300 pixels apart, which
 * gives the 10 pixels per meter the tolerances assume. Graphs are built fresh per test from a
 * fixed set of five points with chosen edges.
 */
package eu.sysavik.navimap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import eu.sysavik.navidesk.AppRule;
import eu.sysavik.navimap.entity.AnchorPoint;
import eu.sysavik.navimap.entity.Edge;
import eu.sysavik.navimap.entity.Graph;
import eu.sysavik.navimap.entity.PointF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Coordinate conversion, proximity and route finding, on a map of 10 pixels per meter.
 */
@RunWith(RobolectricTestRunner.class)
public class MapMathsTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * A fixed anchor that pairs a pixel position with a geographic position. The converters read
     * only these four values.
     */
    private static AnchorPoint anchor(final float x, final float y, final double latitude, final double longitude) {
        return new AnchorPoint() {
            @Override
            public float getX() {
                return x;
            }

            @Override
            public float getY() {
                return y;
            }

            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }
        };
    }

    private static final AnchorPoint FIRST = anchor(0, 0, 50.3180, 18.6636);
    /**
     * 0.0002697 degrees of latitude is about 30 m and 0.000562 degrees of longitude at this
     * latitude is about 40 m. That makes 50 m against 500 pixels.
     */
    private static final AnchorPoint SECOND = anchor(400, 300, 50.3177303, 18.664162);

    /**
     * Points 0 to 3 along y = 0, 10 pixels apart, and point 4 off to the side, joined to 0 and 3.
     */
    private static Graph graph(int[]... edges) {
        // Points are indexed 0 to 4 in this order, and edges refer to those indices.
        Graph graph = new Graph();
        graph.setPoints(new ArrayList<>(Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(20, 0),
                new PointF(30, 0), new PointF(15, 100))));
        for (int[] edge : edges) {
            graph.addEdge(new Edge(edge[0], edge[1]));
        }
        return graph;
    }

    @Test
    public void pixelsAndCoordinatesConvertBothWays() {
        CoordinateConverter converter = CoordinateConverter.fromAnchors(Arrays.asList(FIRST, SECOND));

        // Arguments go longitude first, then latitude. Feeding in the second anchor's own position
        // must land on its pixel (400, 300).
        PointF second = converter.pixelCoordinateFromLongitudeAndLatitude(SECOND.getLongitude(), SECOND.getLatitude());
        assertEquals(400, second.x, 0.01);
        assertEquals(300, second.y, 0.01);
        // The returned point holds longitude in x and latitude in y, which is why the next call
        // passes x first.
        PointF position = converter.pixelCoordinateToLatLng(new PointF(123, 45));
        PointF back = converter.pixelCoordinateFromLongitudeAndLatitude(position.x, position.y);
        // Coordinates pass through floats, whose step here is about 0.4 m, 4 pixels.
        assertEquals(123, back.x, 5);
        assertEquals(45, back.y, 5);
        // PPM is derived from the anchors: 500 pixels over 50 m.
        assertEquals(10, converter.PPM, 0.1);
    }

    @Test
    public void proximityHoldsWithinTheRangeInMeters() {
        // The detector is calibrated from the same anchors, so 10 pixels are one meter here.
        ProximityDetector detector = ProximityDetector.fromAnchors(Arrays.asList(FIRST, SECOND));
        PointF there = detector.pixelCoordinateToLatLng(new PointF(200, 150));

        // Arguments are pixel x and y, then latitude and longitude. At the default range, 5 pixels
        // (0.5 m) away counts as near and 20 pixels (2 m) does not.
        assertTrue(detector.isInRangeOf(205, 150, there.y, there.x));
        assertFalse(detector.isInRangeOf(220, 150, there.y, there.x));
        detector.setRange(6);
        // With the range set to 6 m, 50 pixels (5 m) is inside and 70 pixels (7 m) is outside.
        assertTrue(detector.isInRangeOf(250, 150, there.y, there.x));
        assertFalse(detector.isInRangeOf(270, 150, there.y, there.x));
    }

    @Test
    public void aConverterNeedsExactlyTwoAnchors() {
        try {
            CoordinateConverter.fromAnchors(Arrays.asList(FIRST));
            // AssertionError is an Error, not a RuntimeException, so the catch below does not
            // swallow it if one anchor is wrongly accepted.
            throw new AssertionError("one anchor was accepted");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("exactly 2"));
        }
    }

    @Test
    public void positionsSnapToTheNearestEdge() {
        Navigation navigation = new Navigation(graph(new int[]{0, 1}, new int[]{1, 2}, new int[]{2, 3}));

        // (14, 6) projects straight down onto the edge from point 1 to point 2 at (14, 0).
        PointF snapped = navigation.getNearestPointOnGraph(new PointF(14, 6));
        assertEquals(14, snapped.x, 1e-4);
        assertEquals(0, snapped.y, 1e-4);
        PointF beyond = navigation.getNearestPointOnGraph(new PointF(50, 3));
        // (50, 3) lies past the end of the line, so it clamps to point 3 at x = 30 rather than
        // extending the edge.
        assertEquals(30, beyond.x, 1e-4);
    }

    @Test
    public void theRouteTakesTheShortestWayAndIsNullWithoutOne() {
        // The detour through point 4 is about 101 pixels per leg, while the straight line from 0
        // to 3 is 30, so the shortest route stays on y = 0.
        Graph graph = graph(new int[]{0, 1}, new int[]{1, 2}, new int[]{2, 3}, new int[]{0, 4}, new int[]{4, 3});
        Graph route = new Navigation(graph).getPathToPoint(new PointF(2, 1), new PointF(28, 1));

        // From (2,0) over points 1 and 2 to (28,0): three edges, none through point 4.
        assertEquals(3, route.getEdges().size());
        for (Edge edge : route.getEdges()) {
            assertTrue(edge.getV1() != 4 && edge.getV2() != 4);
        }

        // Both ends on the edge from point 1 to point 2: one edge straight between them.
        Graph sameEdge = new Navigation(graph).getPathToPoint(new PointF(12, 1), new PointF(18, 1));
        assertEquals(1, sameEdge.getEdges().size());

        Graph apart = graph(new int[]{0, 1}, new int[]{2, 3});
        // Without an edge between points 1 and 2 the two halves are not connected, so no route
        // exists and the result is null. A null destination also gives null.
        assertNull(new Navigation(apart).getPathToPoint(new PointF(2, 1), new PointF(28, 1)));
        assertNull(new Navigation(graph).getPathToPoint(new PointF(2, 1), null));
    }
}
