/*
 * Supplies the pages of the downloads pager. Page 0 is the finished-downloads list and page 1 is
 * the in-progress DownloadsFragment.
 */
package app.click;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class DownloadsPagerAdapter extends FragmentPagerAdapter {

    int pageCount;

    public DownloadsPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        // The tab count decides how many pages the pager asks getItem for.
        this.pageCount = tabCount;
    }

    // Number of pages.
    @Override
    public final int getCount() {
        return this.pageCount;
    }

    // Fragment shown on the given page.
    @Override
    public final Fragment getItem(int pos) {
        Fragment fragment;
        // Only positions 0 and 1 map to a fragment; a tab count above 2 would make getItem return
        // null for the extra pages.
        if (pos != 0) {
            if (pos != 1) {
                return null;
            }
            fragment = new DownloadsFragment();
        } else {
            fragment = new DownloadedListFragment();
        }

        return fragment;
    }
}
