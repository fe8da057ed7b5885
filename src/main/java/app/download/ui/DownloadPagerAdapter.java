package app.download.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Adapter for managing the ViewPager that contains
 * tabs for different download states
 */
public final class DownloadPagerAdapter extends androidx.fragment.app.x {

    int pageCount;

    public DownloadPagerAdapter(FragmentManager fragmentManager,  int pageCount) {
        super(fragmentManager);

        this.pageCount = pageCount;
    }

    /**
     * Index 0 gives the downloaded tab and 1 the downloading tab. Any other index gives null, so
     * pageCount must not exceed 2.
     */
    @Override
    public Fragment q(int i) {
        switch (i) {
            case 0:

                return new DownloadedFragment();
            case 1:

                return new DownloadingFragment();
            default:
                return null;
        }
    }

    /**
     * The count comes from the constructor, not from the switch above.
     */
    @Override
    public int c() {
        return pageCount;
    }
}
