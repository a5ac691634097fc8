package eu.sysavik.navidesk.model.entity;

import android.support.annotation.Nullable;

import eu.sysavik.navidesk.R;
import eu.sysavik.navimap.entity.MapObject;

/**
 * Description of the {@link eu.sysavik.navimap.entity.MapObject} displayed on the map, in this
 * case the desks and the meeting rooms.
 */
public class Desk extends MapObject {
    /**
     * Status codes. Any other value shows the taken colour, yet reports none of free, reserved or
     * taken.
     */
    public static final int STATUS_FREE = 0;
    public static final int STATUS_RESERVED = 1;
    public static final int STATUS_TAKEN = 2;

    /**
     * The id of the user associated with this desk.
     */
    private String userId;
    /**
     * The desk status representing the occupancy state of the desk.
     */
    private int status;

    /**
     * The number of people that can occupy this desk at the same time.
     */
    private int capacity = 1;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isTaken() {
        return status == STATUS_TAKEN;
    }

    public boolean isFree() {
        return status == STATUS_FREE;
    }

    public boolean isReserved() {
        return status == STATUS_RESERVED;
    }

    public void setReserved() {
        status = STATUS_RESERVED;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Capacity 1 means public area and above 1 a meeting room. Zero or negative counts as neither.
     */
    public boolean isPublicArea() {
        return capacity == 1;
    }

    public boolean isMeetingRoom() {
        return capacity > 1;
    }

    @Override
    public int getBackgroundColor() {
        return isFree() ? R.color.deskFree : (isReserved() ? R.color.deskReserved : R.color.deskTaken);
    }

    @Nullable
    @Override
    public Integer getBackgroundDrawable() {
        // Only meeting rooms lack the chair icon; every other desk, including capacity 0, gets it.
        return isMeetingRoom() ? null : R.drawable.ic_chair;
    }
}
