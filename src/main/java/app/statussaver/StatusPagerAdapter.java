/*
 * Supplies the pages of a ViewPager: position 0 builds a new StatusSaverFragment and position 1 a
 * new StatusSaverFragment2. getCount returns whatever count the caller gave, while only positions
 * 0 and 1 yield a fragment.
 */
package app.statussaver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class StatusPagerAdapter extends FragmentPagerAdapter {
    int count;


    public StatusPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;

    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StatusSaverFragment();
            case 1:
                return new StatusSaverFragment2();

        }
        return null;
    }

    @Override
    public final int getCount() {
        return count;
    }

}
