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

/**
 * Settings screen with two tabs, General then Themes, each backed by a pager page.
 */
public class HomeSettingsActivity extends AppCompatActivity {

    public static final int defaultValue = 0;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;

    @Override
    public final void onBackPressed() {
        // The result is set before the default back handling, which can finish the activity. This
        // is how the caller receives 39.
        setResult(39);
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_settings);

        Toolbar toolbar = findViewById(R.id.home_settings_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().q();
        }

        LinearLayout backButton = toolbar.findViewById(R.id.home_settings_back_layout);
        titleView = findViewById(R.id.home_settings_title);
        tabLayout = findViewById(R.id.home_settings_tabLayout);

        tabLayout.s(getResources().getColor(R.color.app_color));
        tabLayout.w(getResources().getColor(R.color.incognito_grey),
                getResources().getColor(R.color.app_color));

        viewPager = findViewById(R.id.home_settings_viewPager);

        // Tabs are added before the adapter is built, because its constructor takes a value read
        // from tabLayout.
        TabLayout.Tab generalTab = tabLayout.l();
        generalTab.q("General");
        tabLayout.c(generalTab);
        TabLayout.Tab themesTab = tabLayout.l();
        themesTab.q("Themes");
        tabLayout.c(themesTab);
        tabLayout.u();

        viewPager.G(2);
        final PagerAdapter adapter = new HomeSettingsPagerAdapter(getSupportFragmentManager(), tabLayout.k());
        viewPager.setAdapter(adapter);
        adapter.i();
        viewPager.C(0);

        viewPager.c(new ViewPager.i_2() {
            @Override
            public final void d(int position) {
                viewPager.C(position);
                TabLayout.Tab tab = tabLayout.j(position);
                // Throws at once if the pager reports a position with no matching tab.
                Objects.requireNonNull(tab);
                tab.k();
            }

            @Override
            public final void b(float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void c(int state) {

            }
        });

        tabLayout.b(new TabLayout.c_2() {
            @Override
            public final void N(TabLayout.Tab tab) {
                viewPager.C(tab.g());
            }

            @Override
            public final void m() {

            }

            @Override
            public final void m0() {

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
