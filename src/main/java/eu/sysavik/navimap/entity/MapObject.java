package eu.sysavik.navimap.entity;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

/**
 * A rectangle drawn on the map in map pixel units, with its colour and an optional drawable.
 */
public abstract class MapObject {
    private String id;
    private float posX;
    private float posY;
    private float width;
    private float height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * A colour resource id.
     */
    @ColorRes
    public abstract int getBackgroundColor();

    /**
     * A drawable resource id drawn in the object's rectangle, or null for a plain rectangle.
     */
    @Nullable
    @DrawableRes
    public abstract Integer getBackgroundDrawable();
}
