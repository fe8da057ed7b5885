/*
 * Runnable posted by PlayerStateObserver 48 ms after the first videos load. It jumps the pager to
 * the fragment's current position without animation, then reports that position as selected.
 */
package com.velsalin.fireworklibrary.views;

import androidx.viewpager.widget.ViewPager;

final class PageRefreshRunnable implements Runnable {
    final PlayerStateObserver observer;

    PageRefreshRunnable(PlayerStateObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        ViewPager pager = FireworkPlayerFragment.getViewPager(this.observer.fragment);
        if (pager != null)
            pager.setCurrentItem(this.observer.fragment.getCurrentPos(), false);

        FireworkPlayerFragment.handlePageSelected(this.observer.fragment, this.observer.fragment.getCurrentPos());
    }
}
