package eu.sysavik.navimap.entity;

/**
 * A point in map pixels, or a longitude (x) and latitude (y) pair where the converter says so.
 */
public class PointF {
    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
