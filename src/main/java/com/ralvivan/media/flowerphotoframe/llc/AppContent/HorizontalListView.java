/*
 * An AdapterView that builds one child per adapter item the first time it lays out with no
 * children. It measures each child at its natural width and at this view's exact height, then
 * places the children left to right, shifted by a scroll offset. Touch moves change that offset
 * and request a layout, which clamps it and moves the existing children without recreating them.
 * Any adapter change drops all children through reset, so the next layout rebuilds them. Selection
 * is not supported: getSelectedView returns null and setSelection does nothing.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items out side by side in one row, each as tall as this view. Dragging
 * scrolls the row; a tap that did not drag calls performItemClick for the item under it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left, clamped in onLayout to the range from 0 to row width minus
     * visible width.
     */
    private int scrollOffset;
    /**
     * downX is where the gesture began and decides the slop test; lastX is the previous event's x,
     * so each move scrolls only by the change since then.
     */
    private float downX;
    private float lastX;
    private boolean dragging;
    private int touchSlop;
    /**
     * Registered only with the current adapter; setAdapter moves it from the old adapter to the
     * new one, so changes to a replaced adapter no longer trigger a rebuild.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        // Children are created only when there are none, which is the case after reset; later
        // layouts reuse them, so getView is called once per item per rebuild, with no recycled
        // view.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED width lets each item pick its own width; EXACTLY height forces every
            // item to the row's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            rowWidth += child.getMeasuredWidth();
        }
        // The row cannot be dragged past either of its ends.
        scrollOffset = Math.max(0, Math.min(scrollOffset, rowWidth - (right - left)));
        // For example, items totalling 1400 px in a 1080 px view allow offsets 0 to 320; a row
        // narrower than the view gives a negative upper bound, which max turns into 0.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once movement passes the slop, the gesture stays a drag until the next down, so
                // its up never clicks.
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving 100 px left raises the offset by 100, and the next layout
                    // shifts every item 100 px left.
                    scrollOffset += (int) (lastX - event.getX());
                    lastX = event.getX();
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Child bounds already include the scroll offset, so the event x is compared with
                // them directly.
                for (int i = 0; i < getChildCount() && !dragging; i++) {
                    View child = getChildAt(i);
                    if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                break;
        }
        // Consuming every event, including the down, is what makes this view receive the move and
        // up events that follow.
        return true;
    }
}
