package eu.sysavik.navimap.entity;

import java.util.ArrayList;

/**
 * Points and the edges between them: the walkable routes of a map, or one route found on them.
 */
public class Graph {
    private ArrayList<PointF> points = new ArrayList<>();
    private ArrayList<Edge> edges = new ArrayList<>();

    public ArrayList<PointF> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointF> points) {
        this.points = points;
    }

    public ArrayList<Edge> getEdges() {
        return edges;
    }

    public void setEdges(ArrayList<Edge> edges) {
        this.edges = edges;
    }

    public void addEdge(Edge edge) {
        edges.add(edge);
    }
}
