/*
 * Tracks whether the user is inside, outside or of unknown position as one of three private int
 * states. The state changes only through the setters and is queried through the matching
 * is-methods. A new instance starts as unknown.
 */
package eu.sysavik.navidesk.model.entity;

/**
 * The state of the position of the user, which can be indoors, outdoors or unknown.
 */
public class UserPositionState {
    private static final int STATE_IN = 1;
    private static final int STATE_OUT = 2;
    private static final int STATE_UNKNOWN = 3;
    private int state = STATE_UNKNOWN;

    public UserPositionState() {
        setUnknown();
    }

    public void setIn() {
        this.state = STATE_IN;
    }

    public void setOut() {
        this.state = STATE_OUT;
    }

    public void setUnknown() {
        this.state = STATE_UNKNOWN;
    }

    public boolean isIn() {
        return this.state == STATE_IN;
    }

    public boolean isOut() {
        return this.state == STATE_OUT;
    }

    public boolean isUnknown() {
        return this.state == STATE_UNKNOWN;
    }
}
