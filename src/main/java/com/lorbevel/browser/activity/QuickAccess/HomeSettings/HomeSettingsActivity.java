/*
 * Shows a settings screen with two tabs, "General" and "Themes", above a ViewPager whose pages
 * come from HomeSettingsPagerAdapter, sized by the tab count. Two listeners keep the selected tab
 * and the visible page in step in both directions. Pressing back sets a result code before
 * closing, and setToolbarTitle changes the header text.
 */
package com.lorbevel.browser.activity.QuickAccess.HomeSettings;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import homesettings.HomeSettingsPagerAdapter;
import app.click.ActivityClickListener;

import fastweb.browser.mini.R;

import java.util.Objects;

public class HomeSettingsActivity extends AppCompatActivity {

    public static final int defaultValue = 0;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;

    @Override
    public final void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(39);
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_settings);

        Toolbar toolbar = findViewById(R.id.home_settings_toolbar);
        setSupportActionBar(toolbar);

        // The action bar's own title is turned off; the header text is shown in titleView.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        LinearLayout backButton = toolbar.findViewById(R.id.home_settings_back_layout);
        titleView = findViewById(R.id.home_settings_title);
        tabLayout = findViewById(R.id.home_settings_tabLayout);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.incognito_grey),
                getResources().getColor(R.color.app_color));

        viewPager = findViewById(R.id.home_settings_viewPager);

        TabLayout.Tab generalTab = tabLayout.newTab();
        generalTab.setText("General");
        tabLayout.addTab(generalTab);
        TabLayout.Tab themesTab = tabLayout.newTab();
        themesTab.setText("Themes");
        tabLayout.addTab(themesTab);
        // The tabs share the toolbar width equally.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Keeps up to two pages on each side of the current one alive, so with two tabs neither
        // page is torn down when switching.
        viewPager.setOffscreenPageLimit(2);
        // Built after both tabs are added, so the page count passed here is 2.
        final PagerAdapter adapter = new HomeSettingsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                Objects.requireNonNull(tab);
                tab.select();
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same index; unselect and reselect need no
                // action.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {

            }
        });

        backButton.setOnClickListener(new ActivityClickListener(this, 2));
    }

    /**
     * Requires onCreate to have run, since titleView is assigned there.
     */
    public final void setToolbarTitle(String title) {
        titleView.setText(title);
    }
}
