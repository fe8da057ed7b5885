/*
 * Supplies the Sites pages to a ViewPager2. Position 0 gives the bookmark list and every other
 * position gives the history fragment, each created once and cached in a field. The page count is
 * whatever the constructor was given.
 */
package com.lorbevel.browser.activity.Sites;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class SitesPagerAdapter extends FragmentStateAdapter {
    BookmarkListFragment bookmarkFragment;
    HistoryFragment historyFragment;
    int tabCount;

    public SitesPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int i) {
        super(fragmentManager, lifecycle);
        this.tabCount = i;
    }

    @Override
    public final Fragment createFragment(int i) {
        // Because the instances are cached, repeated calls for a position return the same fragment
        // object.
        if (i == 0) {
            if (this.bookmarkFragment == null) {
                this.bookmarkFragment = new BookmarkListFragment();
            }
            return this.bookmarkFragment;
        }
        if (this.historyFragment == null) {
            this.historyFragment = new HistoryFragment();
        }
        return this.historyFragment;
    }

    @Override
    public final int getItemCount() {
        return this.tabCount;
    }
}
