/*
 * Hosts the downloads screen: a ViewPager of download lists fed by DownloadsPagerAdapter, with an
 * optional tab strip, a main toolbar, a second select-all toolbar and a hidden action button that
 * opens a search dialog. onCreate chooses one of two layouts from the stored download-manager
 * preferences, either a single page with the tabs hidden or two tabs for downloaded and
 * downloading items. It then links pager and tabs in both directions through TabPageChangeListener
 * and onTabSelected. The sibling listeners read the package-private viewPager, tabLayout, toolbar
 * and inputMethodManager fields directly, so onCreate must set them before any of those listeners
 * can fire. Status bar colours follow night mode and the incognito flag from the launching intent.
 */
package com.lorbevel.browser.activity.BBDownload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.view.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ads.AdManager;

import app.download.ui.DownloadManagerHolder;

import app.click.ActivityClickListener;
import app.click.DownloadedListFragment;
import app.click.DownloadsPagerAdapter;

import fastweb.browser.mini.R;

import app.download.model.DownloadItem;

import permissions.PermissionCallback;
import permissions.PermissionHandler;

import app.cache.PreferenceStore;

import app.browser.utils.BrowserUtils;

import java.util.Map;
import java.util.Objects;

public class BBDownloadActivity extends ThemableBrowserActivity implements TabLayout.OnTabSelectedListener, PermissionHandler {
    /**
     * Index of the tab and page selected when the screen opens; in the two-tab layout it is the
     * downloaded tab.
     */
    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Read from the IsIncognito extra in onCreate and stays false when the intent has no extras;
     * it picks both the root background and the light-mode status bar colours.
     */
    public boolean isIncognito;
    CustomViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Set in onCreate and null until then; the dialog listeners use it to show and hide the
     * keyboard.
     */
    InputMethodManager inputMethodManager;
    Toolbar toolbar;
    /**
     * Alternate toolbar; while the main toolbar is not shown, back hides this one and restores the
     * main toolbar instead of leaving the screen.
     */
    private Toolbar selectAllToolbar;
    private PreferenceStore settings2;

    @Override
    @SuppressLint("RestrictedApi")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bb_download_activity);
        settings2 = PreferenceStore.getInstance(this);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            isIncognito = data.getBoolean("IsIncognito");
        }
        // Must run after isIncognito is read, because the day-mode status bar colours depend on
        // it.
        setStatusBarMode();
        LinearLayout parentLayout = findViewById(R.id.rootView);
        if (isIncognito) {
            parentLayout.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner_private);
        } else {
            parentLayout.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner);
        }
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        FloatingActionButton newComicsActionBtn = findViewById(R.id.fab);
        // Hidden here, so the open-URL dialog behind its type 0 listener only opens if the button
        // is made visible.
        newComicsActionBtn.setVisibility(View.GONE);
        newComicsActionBtn.setOnClickListener(new ActionClickListener(this, 0));
        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.toolbar);
        selectAllToolbar = findViewById(R.id.select_all);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.findViewById(R.id.download_back_button).setOnClickListener(new ActivityClickListener(this, 0));
        tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.app_color));
        tabLayout.setTabTextColors(this.getResources().getColor(R.color.incognito_grey), this.getResources().getColor(R.color.app_color));
        // Either download-manager preference selects the single-page layout: the tab strip is
        // hidden, no tabs are added and the adapter is given a page count of 1.
        if (settings2.isPfDownloadManager() || settings2.isProDownloadManager()) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.GONE);
            boolean isOpenDownloading = getIntent().getBooleanExtra("open_downloading", false);
            viewPager = (CustomViewPager) findViewById(R.id.vpPager);
            viewPager.setOffscreenPageLimit(1);
            DownloadsPagerAdapter mDownloadsPagerAdapter = new DownloadsPagerAdapter(getSupportFragmentManager(), 1);
            viewPager.setAdapter(mDownloadsPagerAdapter);

            if (isOpenDownloading) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(0);
            }
            //调转拦截查看文件
            int taskId = getIntent().getIntExtra("TaskId", 0);
            // A positive TaskId extra opens that stored download's file straight away. The default
            // 0, used when the extra is missing, skips this, and an id with no stored task yields
            // null so nothing opens.
            if (taskId > 0) {
                DownloadItem task = DownloadManagerHolder.getInstance(getApplicationContext()).getTask(taskId);
                if (task != null) {
                    BrowserUtils.openFile(this, task.filePath);
                }
            }
        } else {
            // Tabs are added in the adapter's page order, "downloaded" first and then
            // "downloading"; pages and listeners rely on this order.
            TabLayout tabLayout = this.tabLayout;
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(this.getResources().getString(R.string.downloaded_text));
            tabLayout.addTab(tab);
            TabLayout tabLayout2 = this.tabLayout;
            TabLayout.Tab tab1 = tabLayout2.newTab();
            tab1.setText(this.getResources().getString(R.string.downloading_text));
            tabLayout2.addTab(tab1);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setVisibility(View.VISIBLE);
            boolean isOpenDownloading = getIntent().getBooleanExtra("open_downloading", false);
            viewPager = (CustomViewPager) findViewById(R.id.vpPager);
            viewPager.setOffscreenPageLimit(2);
            // The page count comes from the tabs just added, 2, so pages and tabs match by
            // position, which onTabSelected and onPageSelected both depend on.
            DownloadsPagerAdapter mDownloadsPagerAdapter = new DownloadsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(mDownloadsPagerAdapter);

            if (isOpenDownloading) {
                TabLayout.Tab index = tabLayout.getTabAt(DEFAULT_TAB_INDEX);
                Objects.requireNonNull(index).select();
                viewPager.setCurrentItem(0);
            } else {
                TabLayout.Tab index = tabLayout.getTabAt(DEFAULT_TAB_INDEX);
                Objects.requireNonNull(index).select();
                viewPager.setCurrentItem(0);
            }
            //调转拦截查看文件
            int taskId = getIntent().getIntExtra("TaskId", 0);
            if (taskId > 0) {
                DownloadItem task = DownloadManagerHolder.getInstance(getApplicationContext()).getTask(taskId);
                if (task != null) {
                    BrowserUtils.openFile(this, task.filePath);
                }
            }
        }
        // With the tab listener below, this keeps pager and tabs in step: selecting a tab moves
        // the pager, and selecting a page selects the tab at the same position.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        tabLayout.addOnTabSelectedListener(this);
        // Write-storage permission is requested only on API 23 and above, and only when it is not
        // yet granted, with request code 1. The answer arrives in onRequestPermissionsResult,
        // which reloads the downloaded list whatever the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the page index, relying on the tabs having been
        // added in page order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Reapplied here because a night-mode change delivered to this method alters the status
        // bar colours.
        setStatusBarMode();
        super.onConfigurationChanged(configuration);
    }

    public final void setStatusBarMode() {
        // Masking uiMode keeps only the night bits; for example, a uiMode with UI_MODE_NIGHT_YES
        // set gives that value whatever its type bits. UI_MODE_NIGHT_UNDEFINED matches neither
        // case and leaves the status bar unchanged.
        int nightModeFlags =
                this.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (isIncognito) {
                    // The light status bar flag needs API 23, so older versions get a light gray
                    // bar instead of the white bar with dark icons.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // Setting only this flag replaces any other system UI flags on the decor
                        // view, and gives dark icons on the white bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    }
                }
                break;
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void OnPermissionResult(int requestCode, boolean isOk, PermissionCallback permissionCallback, Map<String, Object> attachData) {
        // The result is forwarded only for request code 998 on API 23 and above; other codes are
        // not forwarded, but the downloaded list is reloaded in every case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 998) {
                permissionCallback.onPermissionResult(requestCode, isOk, attachData);
            }
        }
        DownloadedListFragment.getInstance().reloadItems();
    }

    @Override
    public final void onBackPressed() {
        // A hidden main toolbar marks the alternate-toolbar state. Back restores the normal
        // toolbar, shows the tab strip only when tabs exist (the two-tab layout) and reloads the
        // list, without leaving.
        if (!toolbar.isShown()) {
            selectAllToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(tabLayout.getTabCount() > 0 ? View.VISIBLE : View.GONE);
            DownloadedListFragment.getInstance().reloadItems();
        } else {
            // The interstitial ad and the exit animation are applied after super.onBackPressed,
            // which normally finishes this activity.
            super.onBackPressed();
            if (settings2.isInterstitialAdEnable()) {
                AdManager.showAd(this);
            }
            overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DownloadedListFragment.getInstance().reloadItems();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
