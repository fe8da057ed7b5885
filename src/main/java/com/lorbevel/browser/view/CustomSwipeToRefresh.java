/*
 * A pull-to-refresh layout that stops intercepting a gesture once the finger has moved sideways
 * past the system touch slop, so horizontally scrolling children keep the swipe.
 */
package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 当用手指左右滑动布局时不触发下拉操作
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private final int touchSlop;
    /**
     * X position of the last ACTION_DOWN; each move is compared to this, not to the previous move.
     */
    private float lastTouchX;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @SuppressLint("Recycle")
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final MotionEvent U = MotionEvent.obtain(ev);
                lastTouchX = U.getX();
                break;
            // Example: with a slop of 24px, a move 30px to either side returns false, while a 10px
            // move goes on to the normal intercept logic.
            case MotionEvent.ACTION_MOVE:
                //左右滑动时不拦截事件
                if (Math.abs(ev.getX() - lastTouchX) > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
