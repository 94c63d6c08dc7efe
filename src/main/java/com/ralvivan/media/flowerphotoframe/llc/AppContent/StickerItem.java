package com.ralvivan.media.flowerphotoframe.llc.AppContent;

/**
 * One sticker: the drawable that is both its thumbnail in the list and the image placed on the
 * photo.
 */
public class StickerItem {
    private int imageId;

    public StickerItem(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getStickerResId() {
        return imageId;
    }
}
