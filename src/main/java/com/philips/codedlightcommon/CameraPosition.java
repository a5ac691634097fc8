package com.philips.codedlightcommon;

/**
 * Camera position, front or back facing.
 */
public enum CameraPosition {

    /** Front facing camera */
    FRONT(0),
    /** Back (rear) facing camera */
    BACK(1),
    UNKNOWN(2);

    private final int value;

    /**
     * Any value other than 0, 1 or 2 throws IllegalArgumentException.
     */
    public static CameraPosition fromValue(int value) {
        for(CameraPosition c : CameraPosition.values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }

    private CameraPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
