package homesettings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorbevel.browser.activity.Settings.SettingsFragment;

/**
 * Pages of HomeSettingsActivity, one per tab: "General" shows the settings list; "Themes" has no
 * screen of its own and shows an empty page.
 */
public final class HomeSettingsPagerAdapter extends FragmentPagerAdapter {
    private final int tabCount;

    public HomeSettingsPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new SettingsFragment() : new Fragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
