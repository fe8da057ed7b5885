/*
 * A TabLayout that, before each measure, sets every tab's minimum width to the screen width
 * divided by the number of tabs.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * 让各个Tab平分屏幕宽度
 */
public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 is taken to be the strip that holds the tab views.
        ViewGroup slidingTabStrip = (ViewGroup) getChildAt(0);
        int tabCount = slidingTabStrip.getChildCount();
        int tabMinWidth = 0;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        try {
            // Example: 1080px across 4 tabs gives 270px. With no tabs, the division throws
            // ArithmeticException, tabMinWidth stays 0 and the loop does not run.
            int evenWidth = screenWidth / tabCount;
            tabMinWidth = evenWidth;
        } catch (ArithmeticException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < tabCount; i++) {
            View tabView = slidingTabStrip.getChildAt(i);
            tabView.setMinimumWidth(tabMinWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
