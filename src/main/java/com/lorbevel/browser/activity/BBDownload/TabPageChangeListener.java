/*
 * Keeps the download screen's tab selection in step with its pager, and locks swiping whenever the
 * main toolbar is not visible.
 */
package com.lorbevel.browser.activity.BBDownload;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener
{
    /**
     *  Target
     */
    final BBDownloadActivity activity;


    /**
     *  Constructor
     * @param browser  Target
     */
    TabPageChangeListener(final BBDownloadActivity browser)
    {
        super();
        this.activity = browser;
    }


    @Override
    public final void onPageScrollStateChanged(final int position)
    {

    }


    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
    {
        // Rechecked on every scroll callback: paging is enabled only while the main toolbar is
        // VISIBLE, so INVISIBLE and GONE both lock it.
        activity.viewPager.setPagingEnabled(activity.toolbar.getVisibility() == View.VISIBLE);
    }


    @Override
    public final void onPageSelected(final int position)
    {
        activity.viewPager.setCurrentItem(position, false);
        // requireNonNull throws if the tab strip has no tab at this page's position.
        Objects.requireNonNull(activity.tabLayout.getTabAt(position)).select();
    }
}
