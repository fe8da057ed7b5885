/*
 * A ViewPager whose swiping can be turned off and which, when isVertical is set, swaps touch
 * coordinates so a vertical drag pages the way a horizontal one would. When swiping is off,
 * neither handler takes the touch.
 */
package com.velsalin.fireworklibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public final class FireworkViewPager extends ViewPager {

    private HashMap _$_findViewCache;
    private boolean swipeEnabled = true;

    private boolean isVertical;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // In vertical mode the event is remapped before the superclass checks it and mapped back
        // afterwards, so child views still see the original coordinates.
        boolean intercepted = false;
        if (!this.swipeEnabled) {
            return false;
        }
        if (this.isVertical) {
            swapXY(this, motionEvent);
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
            swapXY(this, motionEvent);
            return onInterceptTouchEvent;
        }
        if (super.onInterceptTouchEvent(motionEvent)) {
            intercepted = true;
        }
        return intercepted;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = false;
        if (!this.swipeEnabled) {
            return false;
        }
        if (this.isVertical) {
            swapXY(this, motionEvent);
            handled = super.onTouchEvent(motionEvent);
        } else if (super.onTouchEvent(motionEvent)) {
            handled = true;
        }
        return handled;
    }

    public FireworkViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Turns a vertical drag into the horizontal one ViewPager handles (and back, applied twice): x
     * and y swap, scaled to the other side of the pager.
     */
    private static MotionEvent swapXY(ViewPager pager, MotionEvent event) {
        float width = pager.getWidth();
        float height = pager.getHeight();
        // With a zero-size pager the event is left unchanged. For example, on a 1080x1920 pager a
        // touch at (108, 1536) becomes (864, 192).
        if (width > 0 && height > 0) {
            float newX = (event.getY() / height) * width;
            float newY = (event.getX() / width) * height;
            event.setLocation(newX, newY);
        }
        return event;
    }

    public final void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    public final void disableSwipe() {
        this.swipeEnabled = false;
    }
}
