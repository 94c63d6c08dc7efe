/*
 * Declares one callback, clearEditState, with no arguments and no result.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

/**
 * Takes the active sticker out of edit mode.
 */
public interface EditStateCallback {
    void clearEditState();
}
