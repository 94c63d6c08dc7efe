/*
 * Wraps one drawable resource id, set once by the constructor and read through its getter; nothing
 * else changes it.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

/**
 * One sticker: the drawable that is both its thumbnail in the list and the image placed on the
 * photo.
 */
public class StickerItem {
    private int stickerResId;

    public StickerItem(int stickerResId) {
        this.stickerResId = stickerResId;
    }

    public int getStickerResId() {
        return stickerResId;
    }
}
