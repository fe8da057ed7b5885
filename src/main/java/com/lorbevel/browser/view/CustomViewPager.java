/*
 * A ViewPager whose swipe paging can be turned off. When pagingEnabled is false, it neither
 * intercepts nor handles touches.
 */
package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止左右滑动的ViewPager
 */
public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // && short-circuits, so super is not called at all while paging is disabled.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
