/*
 * Rx consumer that, on each emission, moves the fragment's view pager forward one page with smooth
 * scrolling. After 100 ms it runs PagerScrollRunnable to report the page now shown.
 */
package com.velsalin.fireworklibrary.views;

import android.app.Activity;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

final class PageAdvanceConsumer<T> implements io.reactivex.functions.Consumer {
    final FireworkPlayerFragment fragment;

    PageAdvanceConsumer(FireworkPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object it) {
        // Continue while the activity is either not destroyed or not finishing.
        Activity it2 = this.fragment.getActivity();
        if (it2 == null || it2.isDestroyed()) {
            Activity it3 = this.fragment.getActivity();
            if (it3 == null || it3.isFinishing()) return;
        }
        ViewPager pager = FireworkPlayerFragment.getViewPager(this.fragment);
        if (pager != null) {
            ViewPager pager2 = FireworkPlayerFragment.getViewPager(this.fragment);
            pager.setCurrentItem((pager2 != null ? pager2.getCurrentItem() : 0) + 1, true);
        }
        // This post happens even when the pager is missing. The runnable repeats the activity
        // check itself, because the activity may have gone away by then.
        new Handler().postDelayed(new PagerScrollRunnable(this), 100L);
    }
}
