package eu.sysavik.navimap;

import android.support.annotation.Nullable;

import eu.sysavik.navimap.entity.Edge;
import eu.sysavik.navimap.entity.Graph;
import eu.sysavik.navimap.entity.PointF;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dijkstra's algorithm over an undirected graph whose node ids are positions in getPoints(). Each
 * step scans all nodes and all edges.
 */
class DijkstraAlgorithm {

	@Nullable
	public static Graph getShortestPath(Graph graph, int startPointIdx, int endPointIdx) {
		if (graph.getEdges() == null || graph.getPoints() == null) {
			return null;
		}

		// Unvisited nodes, as indexes of graph.getPoints()
		ArrayList<Integer> Q = new ArrayList<>();
		//minimum weight to each point from the starting pooint
		HashMap<Integer, Float> dist = new HashMap<>();
		//The shortest path from the starting point is stored by storing from which point
		//it got here. So going backwards from the target will give us the shortest path.
		HashMap<Integer, Integer> prev = new HashMap<>();

		//Initialize Q, dist and prev variables
		for (int i=0; i<graph.getPoints().size(); i++) {
			Q.add(i);
			// Float.MAX_VALUE stands for unreached. Because getMinUnvisitedNode compares with
			// strict <, unreached nodes are never picked and the loop stops.
			dist.put(i, Float.MAX_VALUE);
			prev.put(i, null);
		}

		// Source node, where we start.
		// Its distance is zero, so it is visited first.
		dist.put(startPointIdx, 0f);

		// Set weight values to edges between points.
		// So now edges weight will be stored,
		// and represent as length between connected edges.
		for (Edge e : graph.getEdges()) {
			// Weights are written onto the caller's Edge objects as the Euclidean length in map
			// units.
			e.setWeight(distanceBetweenPoints(
					graph.getPoints().get(e.getV1()),
					graph.getPoints().get(e.getV2())
			));
		}

		// Main Dijkstra loop
		while (!Q.isEmpty()) {
			Integer u = getMinUnvisitedNode(dist, Q);
			// No reachable unvisited node is left
			if (u == null) break;
			Q.remove(Q.indexOf(u));
			// An edge matches u at either end, so edges are undirected.
			for (Edge edge : graph.getEdges()) {
				// Neighbor of node u(point that connected to u) which first found
				Integer v = null;
				if (edge.getV1() == u) {
					v = edge.getV2();
				} else if (edge.getV2() == u) {
					v = edge.getV1();
				}

				if (v == null) {
					continue;
				}
				// Path length
				float alt = dist.get(u) + edge.getWeight();
				// If we found shorter path, then update shortest path
				if (alt < dist.get(v)) {
					dist.put(v, alt);
					prev.put(v, u);
				}
			}
		}
		Graph shortestPathGraph = new Graph();
		// Copy points
		shortestPathGraph.setPoints(graph.getPoints());
		Integer nodeIdx = endPointIdx;

		// Calculate shortest path from start to target,
		// create new graph for it.
		while (nodeIdx != startPointIdx) {
			Integer next = prev.get(nodeIdx);
			if (next == null) return null;
			// Edges are added in end-to-start order.
			shortestPathGraph.addEdge(new Edge(nodeIdx, next));
			nodeIdx = next;
		}

		return shortestPathGraph;
	}

	private static Integer getMinUnvisitedNode(HashMap<Integer, Float> weights, ArrayList<Integer> nodes) {
		float minWeight = Float.MAX_VALUE;
		Integer idx = null;
		for (Integer n : nodes) {
			// Strict < means ties go to the node earliest in the list.
			if (weights.get(n) < minWeight) {
				idx = n;
				minWeight = weights.get(n);
			}
		}
		return idx;
	}

	private static float distanceBetweenPoints(PointF p1, PointF p2) {
		return (float)Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
	}
}
