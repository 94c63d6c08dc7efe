/*
 * Paints its whole bounds with one Paint whose colour is fixed at construction. setAlpha and
 * setColorFilter pass straight to that paint, so they take effect on the next draw.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with one colour, as a swatch in the text colour list.
 */
public class ColorSwatchDrawable extends Drawable {
    private Paint paint = new Paint();

    public ColorSwatchDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colour, or a later setAlpha, may carry transparency.
        return PixelFormat.TRANSLUCENT;
    }
}
