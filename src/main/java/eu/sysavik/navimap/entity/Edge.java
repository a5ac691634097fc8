package eu.sysavik.navimap.entity;

/**
 * An undirected connection between two points of a graph, given as indexes into its point list.
 * The weight is the length that route finding assigns.
 */
public class Edge {
    public int v1;
    public int v2;
    private float weight;

    public Edge() {
    }

    public Edge(int v1, int v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    public int getV1() {
        return v1;
    }

    public int getV2() {
        return v2;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
