/*
 * Feeds a ViewPager two download tabs: position 0 is a DownloadedFragment and position 1 is a
 * DownloadingFragment.
 */
package app.download.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Adapter for managing the ViewPager that contains
 * tabs for different download states
 */
public final class DownloadPagerAdapter extends FragmentPagerAdapter {

    /**
     * Returned by getCount; any value above 2 makes getItem yield null for positions 2 and up.
     */
    int pageCount;

    public DownloadPagerAdapter(FragmentManager fragmentManager,  int pageCount) {
        super(fragmentManager);

        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:

                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position yet, so a new fragment is made only then.
                return new DownloadedFragment();
            case 1:

                return new DownloadingFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
