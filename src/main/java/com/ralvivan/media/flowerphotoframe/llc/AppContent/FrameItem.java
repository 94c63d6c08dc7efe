/*
 * Holds two drawable resource ids for one frame, set once by the constructor and read through
 * getters; with no setters, an item never changes after it is built.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

/**
 * One frame: the thumbnail shown in the lists and the landscape overlay drawn over the photo.
 */
public class FrameItem {
    private int frameResId;
    private int landscapeId;

    public FrameItem(int frameResId, int landscapeId) {
        this.frameResId = frameResId;
        this.landscapeId = landscapeId;
    }

    public int getFrameResId() {
        return frameResId;
    }

    public int getLandscapeId() {
        return landscapeId;
    }
}
