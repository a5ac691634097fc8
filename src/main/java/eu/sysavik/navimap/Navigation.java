package eu.sysavik.navimap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.sysavik.navimap.entity.Edge;
import eu.sysavik.navimap.entity.Graph;
import eu.sysavik.navimap.entity.PointF;

import java.util.ArrayList;

/**
 * Class for indoor navigation purposes, which is
 * needed for calculating routes on a Graph.
 */

class Navigation {
	/** Graph containing edges and vertices for all possible routes on the map. */
	private Graph mapGraph;

	public Navigation(Graph mapGraph) {
		this.mapGraph = mapGraph;
	}

	/**
	 * Calculate the coordinates of the nearest point on the graph to the current gps location.
	 *
	 * @param pointOnMap Point on map, which is closest to the gps location.
	 * @return Nearest coordinates on the navigation graph for the given gps location.
	 */
	@NonNull
	public PointF getNearestPointOnGraph(PointF pointOnMap) {
		// Without a usable graph, the input point is returned unchanged.
		if (mapGraph != null && mapGraph.getEdges() != null && mapGraph.getPoints() != null) {
			// Find the shortest distance between all the edges in the graph to the phone position.
			Edge nearest = getNearestEdgeOnGraph(pointOnMap);
			if (nearest != null) {
				return closestPointOnLineSegment(nearest, pointOnMap);
			}
		}
		return pointOnMap;
	}

	@Nullable
	private Edge getNearestEdgeOnGraph(PointF pointOnMap) {
		// Squared distances give the same ordering as real distances, so no square root is needed.
		float dist, mindist = Float.MAX_VALUE;
		Edge init_edge = null;
		for (Edge e : mapGraph.getEdges()) {
			dist = distanceBetweenPointAndLineSegment(
					mapGraph.getPoints().get(e.getV1()),
					mapGraph.getPoints().get(e.getV2()),
					pointOnMap);
			if (dist < mindist) {
				init_edge = e;
				mindist = dist;
			}
		}
		return init_edge;
	}

	@NonNull
	private PointF closestPointOnLineSegment(@NonNull Edge edge, PointF x) {
		PointF a = mapGraph.getPoints().get(edge.getV1());
		PointF b = mapGraph.getPoints().get(edge.getV2());
		PointF Ax = new PointF(x.x - a.x, x.y - a.y);
		PointF AB = new PointF(b.x - a.x, b.y - a.y);
		// t is the projection of x onto AB as a fraction of the segment: 0 at a and 1 at b. For
		// example, a=(0,0), b=(10,0) and x=(4,3) give t=0.4 and the point (4,0). A zero-length
		// edge yields NaN, both tests fail, and NaN coordinates come back.
		float t = (Ax.x * AB.x + Ax.y * AB.y) / (AB.x * AB.x + AB.y * AB.y);
		// The graph's own PointF instance is returned, not a copy.
		if (t < 0.0) return a; // beyond the 'a' end of the segment
		else if (t > 1.0) return b; // beyond the 'b' end of the segment
		return new PointF(a.x + AB.x * t, a.y + AB.y * t);
	}

	// Return squared minimum distance between line segment vw and point p
	private float distanceBetweenPointAndLineSegment(PointF v, PointF w, PointF p) {
		float A = w.x - v.x;
		float B = w.y - v.y;
		// For a zero-length segment, t is NaN, the clamps are skipped and NaN is returned. NaN <
		// mindist is false, so such an edge is never chosen.
		float t = ((p.x - v.x) * A + (p.y - v.y) * B) / (A * A + B * B); // Projection in the direction of w-v
		if (t > 1) t = 1;
		else if (t < 0) t = 0;
		float x = v.x + t * A;
		float y = v.y + t * B;
		float f = x - p.x;
		float g = y - p.y;
		return f * f + g * g;
	}

	@Nullable
	public Graph getPathToPoint(PointF pointOnMap, PointF dest) {
		if (pointOnMap == null || dest == null || mapGraph == null) return null;
		Graph plusPointGraph = new Graph();
		// The lists are copied so the inserted points and edges stay out of mapGraph. The Edge
		// objects are shared, and Dijkstra rewrites their weights.
		plusPointGraph.setPoints(new ArrayList<>(mapGraph.getPoints()));
		plusPointGraph.setEdges(new ArrayList<>(mapGraph.getEdges()));
		int pointIdx;
		int p1Idx, p2Idx;
		// Edges on graph where new point can be inserted
		Edge nearestToPhoneEdge = getNearestEdgeOnGraph(pointOnMap);
		Edge nearestToDestEdge = getNearestEdgeOnGraph(dest);
		if (nearestToPhoneEdge == null || nearestToDestEdge == null) return null;

		// Add nearest to phone point to graph
		plusPointGraph.getPoints().add(closestPointOnLineSegment(nearestToPhoneEdge, pointOnMap));
		// The new point takes the last index, which Dijkstra uses as its node id.
		pointIdx = plusPointGraph.getPoints().size() - 1;
		plusPointGraph.getEdges().add(new Edge(nearestToPhoneEdge.getV1(), pointIdx));
		plusPointGraph.getEdges().add(new Edge(nearestToPhoneEdge.getV2(), pointIdx));
		// Phone idx in points array
		p1Idx = pointIdx;
		// This edge not needed anymore
		plusPointGraph.getEdges().remove(nearestToPhoneEdge);

		// Add nearest to dest point to graph
		plusPointGraph.getPoints().add(closestPointOnLineSegment(nearestToDestEdge, dest));
		pointIdx = plusPointGraph.getPoints().size() - 1;
		plusPointGraph.getEdges().add(new Edge(nearestToDestEdge.getV1(), pointIdx));
		plusPointGraph.getEdges().add(new Edge(nearestToDestEdge.getV2(), pointIdx));
		// Dest idx in points array
		p2Idx = pointIdx;
		// Both points on one edge: that edge is gone, so they are joined directly.
		if (nearestToDestEdge == nearestToPhoneEdge) plusPointGraph.getEdges().add(new Edge(p1Idx, p2Idx));
		// This edge not needed anymore too
		plusPointGraph.getEdges().remove(nearestToDestEdge);

		// The route runs from the phone's projected point to the destination's projected point.
		// The returned edges lead from the destination back to the phone.
		return DijkstraAlgorithm.getShortestPath(plusPointGraph, p1Idx, p2Idx);
	}
}
