/*
 * A LinearLayoutManager that turns off predictive item animations and swallows
 * IndexOutOfBoundsException during layout, so a layout pass that throws ends early and does not
 * crash.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 解决recyclerview崩溃的问题
 * 布局时抛出的IndexOutOfBoundsException会被忽略
 */

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * When the exception is caught, the children keep whatever state super reached before it
     * threw; nothing is retried.
     */
    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {

        }
    }
}
