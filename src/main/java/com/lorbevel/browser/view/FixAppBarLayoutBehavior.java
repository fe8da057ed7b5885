/*
 * An AppBarLayout behaviour that ends a fling (type 1, non-touch scrolling) on the scrolling child
 * once the app bar reaches fully expanded (offset 0) or fully collapsed (offset minus the total
 * scroll range) in the fling's direction, so the fling stops there.
 */
package com.lorbevel.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 *  非触摸滚动到达顶部或底部时停止目标View的嵌套滚动
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout abl, final View target, final int dx, final int dy, final int[] consumed, int type) {
        // super moves the app bar first, so the offset read below is the one after this step.
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        // 1：非触摸（惯性）滚动
        if (type == 1) {
            // 获取当前滚动的偏移量
            int scrolledY = getTopAndBottomOffset();
            // Negative dy at offset 0 means moving up into a bar that is already expanded;
            // positive dy at the collapsed limit means moving down into a bar that is already
            // collapsed.
            if (  (dy < 0 && scrolledY ==  0)
                    || (dy > 0 && scrolledY == -abl.getTotalScrollRange())
                    ) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public final void onNestedScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout abl, final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type, final int[] consumed) {
        // Same check as in onNestedPreScroll, but it uses the distance the child left unconsumed.
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // 1：非触摸（惯性）滚动
        if (type == 1) {
            // 获取当前滚动的偏移量
            int scrolledY = getTopAndBottomOffset();
            if (  (dyUnconsumed < 0 && scrolledY ==  0)
                    || (dyUnconsumed > 0 && scrolledY == -abl.getTotalScrollRange())
                    ) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
