/*
 * A mutable bag of three values: orientation as an int, and width and height as floats, all 0
 * until set. Nothing in the class checks them or ties them together.
 */
package com.ab.ads.abadinterface.entity;

/**
 * The orientation and size a full-screen video ad is requested with.
 */
public class ABFullScreenInfo {
    private int orientation;
    private float width;
    private float height;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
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
}
