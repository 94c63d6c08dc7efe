/*
 * Stand-in for the StyleImageView library, which no registry here serves. It keeps a colour mode,
 * a brightness and a contrast, and updateStyle() draws the image through one ColorMatrix made of all three.
 * The mode matrices are this stand-in's own.
 */
package it.chengdazhi.styleimageview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StyleImageView extends ImageView {
    private int mode = -1;
    private int brightness;
    private float contrast = 1f;

    public StyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the colour mode, one of 0, 1 and 3 to 9; any other leaves the colours as they are. */
    public StyleImageView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Sets the brightness, from -100 (darker) through 0 to 100 (lighter). */
    public StyleImageView setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    /** Sets the contrast, 1 leaving it as it is. */
    public StyleImageView setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    public int getBrightness() {
        return brightness;
    }

    public void updateStyle() {
        ColorMatrix matrix = new ColorMatrix();
        switch (mode) {
            case 0: // Saturation
                matrix.setSaturation(2f);
                break;
            case 1: // Grey Scale
                matrix.setSaturation(0f);
                break;
            case 3: // RGB to BGR
                matrix.set(rows(0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0));
                break;
            case 4: // Sepia
                matrix.set(rows(.35f, .65f, .15f, 20, .3f, .55f, .12f, 10, .22f, .42f, .1f, 0));
                break;
            case 5: // Black & White
                matrix.set(rows(.9f, 1.8f, .3f, -380, .9f, 1.8f, .3f, -380, .9f, 1.8f, .3f, -380));
                break;
            case 6: // Bright
                matrix.set(rows(1.2f, 0, 0, 40, 0, 1.2f, 0, 40, 0, 0, 1.2f, 40));
                break;
            case 7: // Vintage Pinhole
                matrix.set(rows(.6f, .3f, .1f, 40, .2f, .6f, .1f, 30, .15f, .2f, .4f, 20));
                break;
            case 8: // Kodachrome
                matrix.set(rows(1.2f, -.1f, -.05f, 10, -.1f, 1.1f, -.05f, 0, -.1f, -.15f, 1.1f, -15));
                break;
            case 9: // Technicolor
                matrix.set(rows(1.6f, -.5f, -.1f, 0, -.3f, 1.5f, -.2f, 0, -.3f, -.4f, 1.7f, 0));
                break;
        }
        // Contrast stretches each channel about its middle, then brightness shifts it.
        float shift = 128 * (1 - contrast) + brightness * 2.55f;
        matrix.postConcat(new ColorMatrix(rows(contrast, 0, 0, shift, 0, contrast, 0, shift, 0, 0, contrast, shift)));
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** A full 4x5 colour matrix from its red, green and blue rows (three factors and an offset each); alpha is kept. */
    private static float[] rows(float... rgb) {
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            System.arraycopy(rgb, row * 4, m, row * 5, 3);
            m[row * 5 + 4] = rgb[row * 4 + 3];
        }
        m[18] = 1;
        return m;
    }
}
