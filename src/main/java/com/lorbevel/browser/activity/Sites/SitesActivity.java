/*
 * Hosts the bookmarks and history lists as two tabs of a ViewPager2, plus an overlay for the
 * bookmark editor. onCreate reads the incognito flag and start tab from the intent, styles the
 * window, builds the tabs and pager, and links them. onBackPressed first restores the normal
 * toolbar and clears list selection when the main toolbar is hidden, and only otherwise does the
 * normal back action. As BookmarkEditCallback it opens BookmarkEditFragment in fragment_holder
 * and, on save, updates the store and the visible adapter.
 */
package com.lorbevel.browser.activity.Sites;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.ViewActionClickListener;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import ads.AdManager;
import app.browser.data.BookmarkManager;
import app.cache.PreferenceStore;
import app.media.BookmarkAdapter;
import app.media.MediaDispatcher;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SitesActivity extends ThemableBrowserActivity implements TabLayout.OnTabSelectedListener, BookmarkEditFragment.BookmarkEditCallback {
    PreferenceStore preferences;
    Toolbar toolbar;
    Toolbar selectAllToolbar;
    TabLayout tabLayout;
    /**
     * Package-private so BookmarkListFragment can disable swiping during selection mode.
     */
    ViewPager2 viewPager;
    boolean incognito;
    LinearLayout rootView;
    private SitesPagerAdapter pagerAdapter;
    /**
     * The editor currently open; set in showEditor and used when the save menu item is chosen.
     */
    private BookmarkEditFragment editFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sites);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves incognito false.
            incognito = extras.getBoolean("IsIncognito");
        }

        // The status bar colour depends on incognito, so it is set only after reading the flag.
        setStatusBarMode();


        preferences = PreferenceStore.getInstance(this);
        List<BookmarkHistoryBaseBean> bookmarks = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        selectAllToolbar = findViewById(R.id.select_all);
        LinearLayout parentView = findViewById(R.id.rootView);
        rootView = parentView;
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        if (incognito) {
            parentView.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner_private);
        } else {
            parentView.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner);
        }

        RelativeLayout backbtn = toolbar.findViewById(R.id.sites_back_button);
        backbtn.setOnClickListener(new ViewActionClickListener(this, 7));

        tabLayout = findViewById(R.id.tab_layout);

        // Tabs are added bookmarks first, then history, so index 0 is bookmarks and 1 is history,
        // matching the positions onBackPressed checks.
        TabLayout.Tab bookmarkTab = tabLayout.newTab();

        bookmarkTab.setText(R.string.bookmarks);

        tabLayout.addTab(bookmarkTab);

        TabLayout.Tab historyTab = tabLayout.newTab();

        historyTab.setText(R.string.history);

        tabLayout.addTab(historyTab);

        int fragmentPosition;
        // The start tab comes from the FragmentPos extra, 0 when there are no extras; a value with
        // no tab, such as 2, makes getTabAt return null and requireNonNull throw.
        Bundle receivedExtras = getIntent().getExtras();
        if (receivedExtras != null) {
            fragmentPosition = receivedExtras.getInt("FragmentPos");
        } else {
            fragmentPosition = 0;
        }

        TabLayout.Tab selectedTab = tabLayout.getTabAt(fragmentPosition);
        Objects.requireNonNull(selectedTab).select();

        viewPager = findViewById(R.id.vpPager);
        // The pager adapter is sized by the tab count, 2 here.
        pagerAdapter = new SitesPagerAdapter(getSupportFragmentManager(), getLifecycle(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);

        // link the tab layout to the view pager
        new TabLayoutMediator(tabLayout, viewPager, new MediaDispatcher(0)).attach();

        viewPager.setCurrentItem(fragmentPosition, true);
        viewPager.registerOnPageChangeCallback(new SitesPageChangeCallback(this));

        tabLayout.addOnTabSelectedListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Smooth-scrolls the pager to the page with the same index as the chosen tab.
        viewPager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBackPressed() {
        // When the main toolbar is hidden, back swaps the select-all toolbar for the main toolbar
        // and tabs, re-enables swiping and clears selection rather than leaving the screen.
        if (!toolbar.isShown()) {
            selectAllToolbar.setVisibility(View.GONE);
            selectAllToolbar.invalidate();
            toolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            // The page index is read before setAdapter rebinds the pager, then used to reselect
            // the same tab and page.
            int visiblePosition = viewPager.getCurrentItem();
            ViewPager2 viewPager = this.viewPager;
            if (viewPager != null) {
                viewPager.setUserInputEnabled(true);
            }
            this.viewPager.setAdapter(pagerAdapter);


            if (visiblePosition == 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                Objects.requireNonNull(tab);
                tab.select();
                this.viewPager.setCurrentItem(0, true);
            } else if (visiblePosition == 1) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                Objects.requireNonNull(tab);
                tab.select();
                this.viewPager.setCurrentItem(1, true);
            }


            // Asks the pager adapter for the fragment at that position and, by its type, clears
            // that list's selection mode and shows its menu again through the adapter's
            // bookmarkFragment or historyFragment field.
            Fragment fragment = pagerAdapter.createFragment(visiblePosition);

            if (fragment instanceof BookmarkListFragment) {
                BookmarkAdapter adapter = ((BookmarkListFragment) fragment).adapter;
                if (adapter != null) {
                    adapter.clearSelectionMode();
                }
                pagerAdapter.bookmarkFragment.setMenuVisibility(true);
            } else if (fragment instanceof HistoryFragment) {
                HistoryListAdapter adapter = ((HistoryFragment) fragment).adapter;
                if (adapter != null) {
                    adapter.clearSelectionMode();
                }
                pagerAdapter.historyFragment.setMenuVisibility(true);
            }

            pagerAdapter.notifyDataSetChanged();
        } else {
            // Otherwise back runs normally, followed by an interstitial ad when the preference
            // enables it.
            super.onBackPressed();
            if (preferences.isInterstitialAdEnable()) {
                AdManager.showAd(this);
            }
        }
    }


    /**
     * Sets the status bar color for the current theme
     */

    public void setStatusBarMode() {
        // Masks uiMode to its night bits; only night-no and night-yes change the status bar, and
        // any other value leaves it as it is.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    // On API 23 and up, incognito keeps default status bar icons over the
                    // incognito colour; older versions get light grey.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // The light-status-bar flag asks for dark icons over the white bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
            // Night mode uses a black bar with default icons, whatever the incognito flag.
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(Color.BLACK);
                break;

        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the colours when the configuration, such as night mode, changes while the
        // activity stays alive.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handles the editor's menu: cancel pops the back stack and hides the holder, save writes
        // the bookmark through editFragment, and both then go through onBackPressed.
        int itemId = item.getItemId();
        if (itemId == R.id.btn_cancel) {
            getSupportFragmentManager().popBackStack();
            findViewById(R.id.fragment_holder).setVisibility(View.GONE);
            onBackPressed();
        } else if (itemId == R.id.btn_save) {
            editFragment.saveBookmark();
            onBackPressed();
        }
        return false;
    }


    // Shows the edit fragment for the selected bookmark

    @Override
    public void showEditor(BookMarkBean bookmark) {
        // Shows the overlay holder and adds a new editor for this bookmark on top of it;
        // setHasOptionsMenu lets its save and cancel menu replace the list's items.
        findViewById(R.id.fragment_holder).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        editFragment = new BookmarkEditFragment();
        editFragment.setBookmark(bookmark);
        editFragment.setHasOptionsMenu(true);
        transaction.add(R.id.fragment_holder, editFragment);
        transaction.commit();
    }


    // Saves the edited bookmark
    @Override
    public void saveEditedBookmark(BookMarkBean bookmark) {
        // Persists the change, then updates the row in the bookmarks adapter when the current
        // page's fragment is a BookmarkListFragment.
        BookmarkManager manager = BookmarkManager.getInstance(this);
        manager.updateBookmark(bookmark);

        Fragment fragmentData = pagerAdapter.createFragment(viewPager.getCurrentItem());
        if (fragmentData instanceof BookmarkListFragment) {
            ((BookmarkListFragment) fragmentData).adapter.updateBookmark(bookmark);
        }

        // Pops the back stack and hides the holder so the list shows again, then confirms with a
        // toast.
        getSupportFragmentManager().popBackStack();
        findViewById(R.id.fragment_holder).setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.one_item_updated), Toast.LENGTH_SHORT).show();
    }

    public static final int START_POSITION = 0;


}
