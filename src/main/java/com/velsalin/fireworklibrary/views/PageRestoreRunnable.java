/*
 * Runnable posted by PlayerStateObserver 16 ms after the first videos load. It sets the pager to
 * the fragment's current position without animation and reports that position as selected.
 */
package com.velsalin.fireworklibrary.views;

import androidx.viewpager.widget.ViewPager;

final class PageRestoreRunnable implements Runnable {
    final PlayerStateObserver observer;

    PageRestoreRunnable(PlayerStateObserver observer) {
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
