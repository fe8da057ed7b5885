/*
 * Runnable scheduled by PageAdvanceConsumer 100 ms after a page advance. If the activity check
 * passes, it reports the pager's current item to the fragment as the selected page.
 */
package com.velsalin.fireworklibrary.views;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

final class PagerScrollRunnable implements Runnable {

    PagerScrollRunnable(PageAdvanceConsumer consumer) {
        this.consumer = consumer;
    }

    final PageAdvanceConsumer consumer;

    @Override
    public final void run() {
        // Continue while the activity is either not destroyed or not finishing.
        Activity it = this.consumer.fragment.getActivity();
        if (it == null || it.isDestroyed()) {
            Activity it2 = this.consumer.fragment.getActivity();
            if (it2 == null || it2.isFinishing()) return;
        }
        FireworkPlayerFragment fragment = this.consumer.fragment;
        ViewPager pager = FireworkPlayerFragment.getViewPager(fragment);
        // With no pager, position 0 is reported as selected.
        FireworkPlayerFragment.handlePageSelected(fragment, pager != null ? pager.getCurrentItem() : 0);
    }
}
