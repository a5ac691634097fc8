package eu.sysavik.navimap.entity;

/**
 * Size of the map in its own pixel units, its route graph, and the two anchors that tie it to GPS
 * coordinates.
 */
public abstract class MapMetaData {
    private int width;
    private int height;
    private Graph graph;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    public abstract AnchorPoint getFirstAnchor();

    public abstract AnchorPoint getSecondAnchor();
}
