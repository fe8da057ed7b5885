/*
 * Keeps the status-saver pager, tab strip and the two fragments in step: while a page scrolls it
 * decides whether swiping is allowed, and when a page is selected it jumps there without
 * animation, selects the matching tab and clears the selection in both fragments.
 */
package com.lorbevel.browser.activity.StatusSaver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.statussaver.StatusSaverFragment;
import app.statussaver.StatusSaverFragment2;

import java.util.Objects;

final class StatusSaverPageListener implements ViewPager.OnPageChangeListener {
    final StatusSaverMain mainActivity;

    @Override
    public final void onPageScrollStateChanged(int scrollState) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int pixelOffset) {
        // A visibility of 0 is View.VISIBLE, so swiping is locked whenever the toolbar is hidden
        // or gone.
        mainActivity.viewPager.setPagingEnabled(mainActivity.toolbar.getVisibility()==0);
    }

    @Override
    public final void onPageSelected(int position) {
        mainActivity.viewPager.setCurrentItem(position, false);
        TabLayout.Tab tabView = mainActivity.tabLayout.getTabAt(position);
        Objects.requireNonNull(tabView);
        tabView.select();
        StatusSaverFragment fragment;
        synchronized (StatusSaverFragment.class) {
            fragment = StatusSaverFragment.instance;
        }
        fragment.setAllSelected(false);
        StatusSaverFragment2.instance.setAllSelected(false);
    }

    StatusSaverPageListener(StatusSaverMain paramStatusSaverMain) {
        this.mainActivity = paramStatusSaverMain;
    }
}
