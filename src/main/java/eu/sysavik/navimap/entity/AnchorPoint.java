package eu.sysavik.navimap.entity;

/**
 * A map point whose pixel position and GPS position are both known. Two of them calibrate the
 * coordinate conversion.
 */
public abstract class AnchorPoint {

    public abstract float getX();

    public abstract float getY();

    public abstract double getLatitude();

    public abstract double getLongitude();
}
