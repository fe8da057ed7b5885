/*
 * Keeps SitesActivity's tabs in step with its ViewPager2 pages, and blocks swiping whenever the
 * toolbar is not visible.
 */
package com.lorbevel.browser.activity.Sites;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

final class SitesPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final SitesActivity activity;

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    // Swiping between pages only works while the main toolbar is shown
    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        SitesActivity sitesActivity = this.activity;
        // 0 is View.VISIBLE, so swipe input stays enabled only while the toolbar is shown.
        Boolean bool = sitesActivity.toolbar.getVisibility() == 0;
        ViewPager2 viewPager2 = sitesActivity.viewPager;
        if (viewPager2 != null) {
            viewPager2.setUserInputEnabled(bool);
        }
    }

    @Override
    public final void onPageSelected(int i) {
        // Selecting a page also selects the tab at the same index; a missing tab throws from
        // requireNonNull.
        SitesActivity sitesActivity = this.activity;
        sitesActivity.viewPager.setCurrentItem(i, false);
        TabLayout.Tab tabAt = sitesActivity.tabLayout.getTabAt(i);
        Objects.requireNonNull(tabAt);
        tabAt.select();
    }

    SitesPageChangeCallback(SitesActivity sitesActivity) {
        this.activity = sitesActivity;
    }
}
