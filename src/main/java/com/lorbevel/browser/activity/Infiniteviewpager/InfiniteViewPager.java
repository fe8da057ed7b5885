/*
 * Wraps ViewPager so callers work with real page indexes while the pager actually sits deep inside
 * the repeated range of an InfinitePagerAdapter. setAdapter routes through the overridden
 * setCurrentItem, so a new adapter starts at real page 0 shifted by the offset. getCurrentItem
 * then reduces the raw position back to a real index. With any other adapter, positions only wrap
 * by the adapter count.
 */
package com.lorbevel.browser.activity.Infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import pager.InfinitePagerAdapter;

public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfiniteViewPager(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0, false);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(position, smoothScroll);
        } else {
            // Shift the position into the repeated range of the infinite adapter
            int offset = (getAdapter().getCount() == 0 || !(getAdapter() instanceof InfinitePagerAdapter)) ? 0 : ((InfinitePagerAdapter) getAdapter()).getRealCount() * 100;
            // Example: with a real count of 5, setCurrentItem(2) uses an offset of 500 and moves
            // to 2 % getCount() + 500. For a plain adapter the offset is 0, so the position just
            // wraps by the count.
            super.setCurrentItem(position % getAdapter().getCount() + offset, smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    @Override
    public int getCurrentItem() {
        if (getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        }

        int currentPosition = super.getCurrentItem();
        if (getAdapter() instanceof InfinitePagerAdapter) {
            // Reverses the offset: a raw position of 502 with a real count of 5 gives 2, the index
            // the caller passed to setCurrentItem.
            return currentPosition % ((InfinitePagerAdapter) getAdapter()).getRealCount();
        }
        return super.getCurrentItem();
    }
}
