/*
 * A plain mutable holder whose three values are set and read only through its getters and setters.
 * Each value is zero until its setter runs.
 */
package eu.sysavik.navidesk.model.entity;

/**
 * Holds the estimated cost, the estimated energy saved and the time of a checkout.
 */
public class CheckoutData {
    private float estimatedCost;
    private float estimatedEnergySaved;
    /**
     * Whole-number value; the setter replaces it with no range check.
     */
    private int time;

    public float getEstimatedCost() {
        return estimatedCost;
    }

    public void setEstimatedCost(float estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    public float getEstimatedEnergySaved() {
        return estimatedEnergySaved;
    }

    public void setEstimatedEnergySaved(float estimatedEnergySaved) {
        this.estimatedEnergySaved = estimatedEnergySaved;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
