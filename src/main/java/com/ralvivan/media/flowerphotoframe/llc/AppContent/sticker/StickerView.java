/*
 * Keeps one bitmap and one Matrix that maps bitmap coordinates to view coordinates; drawing, hit
 * tests and handle positions all go through that matrix. A down on the delete handle calls
 * onDelete at once. A down on the other handle starts scale and rotate. A down on the bitmap calls
 * onEdit, brings this view to the front, calls onTop and starts a drag. Moves then change the
 * matrix and redraw until up or cancel. The listener must be set before a touch reaches the
 * bitmap, since it is called without a null check.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills the sticker layer and draws its bitmap through a matrix, centred at first.
 * In edit mode it draws a border round the bitmap, a delete handle on its top left corner and a
 * scale-and-rotate handle on its bottom right one. A touch outside the bitmap and its handles
 * returns false, so the views below get it.
 */
public abstract class StickerView extends View {
    /**
     * Set on down and cleared on up or cancel; a move changes the matrix only in the two active
     * modes.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private boolean inEdit;
    private StickerOperationListener operationListener;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both handles in pixels: 12 dp scaled by screen density, so 24 px at density 2; the
     * border is a quarter of that wide.
     */
    private float handleRadius;
    private int touchMode = TOUCH_NONE;
    /**
     * Position of the previous event, so each move applies only the change since then.
     */
    private float lastX;
    private float lastY;

    /**
     * Sent to whoever holds the stickers: onDelete for the delete handle, onEdit and onTop when
     * the bitmap itself is grabbed.
     */
    public interface StickerOperationListener {
        void onDelete();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(handleRadius / 4);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    public abstract View getMainView();

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * A new bitmap discards any move, scale or rotation, because placeAtCentre replaces the matrix
     * with a plain translation.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placeAtCentre();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    private void placeAtCentre() {
        // Before the first layout the width is 0, so centring waits for onSizeChanged.
        if (bitmap != null && getWidth() > 0) {
            // For a 64 px bitmap in a 1080 by 1920 view, the translation is (1080 - 64) / 2 = 508
            // and (1920 - 64) / 2 = 928.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change, from zero width, centres the bitmap; later resizes keep the
        // user's placement.
        if (oldw == 0) {
            placeAtCentre();
        }
    }

    /**
     * The bitmap's corners as drawn: top left, top right, bottom right, bottom left, x then y.
     */
    private float[] corners() {
        // Mapping through the matrix gives the corners after any rotation, so the border and
        // handles follow a turned sticker.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            // Draws the four edges; % 8 wraps the last edge from bottom left back to top left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // Handles are drawn after the border so they sit on top of it.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
        }
    }

    private boolean onHandle(float handleX, float handleY, float x, float y) {
        // Outside edit mode neither handle can be hit, so a down near a corner falls through to
        // the bitmap test.
        return inEdit && Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    private boolean onBitmap(float x, float y) {
        // Inverting the matrix brings the touch into bitmap coordinates, where a plain rectangle
        // check works even for a rotated or scaled sticker.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                float[] c = corners();
                // The delete handle is tested first, so where it overlaps the bitmap a down
                // deletes rather than drags; no touch mode is set, so the rest of the gesture
                // changes nothing.
                if (onHandle(c[0], c[1], x, y)) {
                    operationListener.onDelete();
                    return true;
                }
                if (onHandle(c[4], c[5], x, y)) {
                    touchMode = TOUCH_SCALE_ROTATE;
                } else if (onBitmap(x, y)) {
                    operationListener.onEdit(this);
                    bringToFront();
                    operationListener.onTop(this);
                    touchMode = TOUCH_DRAG;
                } else {
                    // Returning false on the down means this view gets none of the gesture's later
                    // events, and the views underneath get them.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_SCALE_ROTATE) {
                    // Scales by how much farther the finger is from the centre than before, and
                    // turns by the angle it moved round the centre.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Example: with the centre at 100,100, a finger moving from 150,100 to 200,100
                    // gives scale 100 / 50 = 2 and no turn, while moving from 150,100 to 100,150
                    // gives scale 1 and a 90 degree turn.
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    // A previous position exactly on the centre gives zero distance; scaling is
                    // skipped then to avoid dividing by zero.
                    if (before > 0) {
                        float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / before);
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                    }
                    double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                break;
        }
        // Updated on every handled event, including the down, so the first move measures from the
        // down position.
        lastX = x;
        lastY = y;
        return true;
    }
}
