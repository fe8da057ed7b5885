/*
 * Hosts the status saver screen: a two-tab pager for current and saved statuses, a picker choosing
 * between the standard and business app status folders, a one-time tooltip and a select-all
 * toolbar. onCreate stores the live activity in a static field, wires the views to numbered click
 * dispatchers and fills the pager through StatusPagerAdapter. The static helpers take the activity
 * as an argument, so outside listeners can drive it. selectStatusSource stores the chosen folder
 * in PreferenceStore and refreshes both fragments through their static instances. Status bar
 * styling follows night mode and the incognito extra, and is reapplied on configuration change.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.ViewActionClickListener;
import com.lorbevel.browser.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import fastweb.browser.mini.R;

import app.cache.PreferenceStore;
import app.click.ActivityClickListener;
import app.download.ui.DispatchClickListener;
import app.download.ui.DownloadManagerHolder;

import app.statussaver.StatusFileUtils;
import app.statussaver.StatusPagerAdapter;
import app.statussaver.StatusSaverFragment;
import app.statussaver.StatusSaverFragment2;
import app.browser.utils.BrowserUtils;
import app.browser.utils.FileUtils;
import app.browser.utils.ThemeUtils;

import java.util.Objects;

public class StatusSaverMain extends ThemableBrowserActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Set in onCreate. onDestroy clears it only if it still points to the activity being
     * destroyed, so a newer activity stored meanwhile is kept.
     */
    private static StatusSaverMain instance;

    /**
     * Folder where saved statuses go. StatusImageSliderActivity shows it in its save toast.
     */
    public static final String savedStatusPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/SuperMini/Status/";
    /**
     * The four legacy folders are checked in selectStatusSource: for each app variant, the
     * root-level path comes first and the Android/media path second.
     */
    public static final String whatsAppStatusesPath = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/.Statuses";
    public static final String whatsAppMediaStatusesPath = Environment.getExternalStorageDirectory().getPath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    public static final String whatsAppBusinessStatusesPath = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp Business/Media/.Statuses";
    public static final String whatsAppBusinessMediaStatusesPath = Environment.getExternalStorageDirectory().getPath() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
    CustomViewPager viewPager;
    TabLayout tabLayout;
    public boolean isIncognito;
    Toolbar toolbar;
    private Toolbar selectAllToolbar;
    private RelativeLayout tooltipLayout;
    private RelativeLayout waSelectorLayout;
    private RelativeLayout secondWaSelectorLayout;
    private RadioButton whatsAppRadio;
    private RadioButton whatsAppBusinessRadio;
    private Button confirmButton;
    private TextView titleText;
    PreferenceStore preferences;

    public static void showWaSelector(StatusSaverMain ss) {
        ss.waSelectorLayout.setVisibility(View.VISIBLE);
    }

    public static void hideWaSelector(StatusSaverMain ss) {
        ss.waSelectorLayout.setVisibility(View.GONE);
    }

    /** Default download folder (PreferenceStore.getDownloadPath): the parent of savedStatusPath. */
    public static final String defaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/SuperMini/";

    /**
     * Returns the activity stored by onCreate. When none is stored, it constructs one directly.
     * That object has not gone through onCreate, so its view fields and preferences are null.
     */
    public static StatusSaverMain getInstance() {

        if (instance == null) {
            instance = new StatusSaverMain();
        }
        return instance;
    }

    private static void refreshStatuses() {
        // the status fragment instance is read under its class lock
        StatusSaverFragment statusFragment;
        synchronized (StatusSaverFragment.class) {
            statusFragment = StatusSaverFragment.instance;
        }
        // Precondition: both fragment instances must be non-null. Unlike the slider activity,
        // nothing here catches the exception.
        statusFragment.refreshStatuses();
        // The second fragment's instance is read without taking any lock.
        StatusSaverFragment2.instance.refreshStatuses();
    }

    public static void hideTooltip(StatusSaverMain ss) {
        ss.tooltipLayout.setVisibility(View.GONE);
    }

    public static void selectStatusSource(StatusSaverMain ss) {
        // The first match wins, in this order: the API 30+ access check for each package name,
        // which stores the package name itself, then the four legacy paths. For example, on API 29
        // with the business radio checked and only the business Android/media folder present, the
        // first five branches fail and the last one stores whatsAppBusinessMediaStatusesPath. On
        // API 30+ a failed access check still falls through to the file checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ss.whatsAppRadio.isChecked() && StatusFileUtils.hasWhatsAppAccess(ss.getApplicationContext(), ss.preferences.getSavedRoute(), "com.whatsapp")) {
            ss.preferences.setWaFolderPath("com.whatsapp");
            refreshStatuses();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ss.whatsAppBusinessRadio.isChecked() && StatusFileUtils.hasWhatsAppAccess(ss.getApplicationContext(), ss.preferences.getSavedRoute(), "com.whatsapp.w4b")) {
            ss.preferences.setWaFolderPath("com.whatsapp.w4b");
            refreshStatuses();
        } else if (ss.whatsAppRadio.isChecked() && FileUtils.fileExists(whatsAppStatusesPath)) {
            ss.preferences.setWaFolderPath(whatsAppStatusesPath);
            refreshStatuses();
        } else if (ss.whatsAppRadio.isChecked() && FileUtils.fileExists(whatsAppMediaStatusesPath)) {
            ss.preferences.setWaFolderPath(whatsAppMediaStatusesPath);
            refreshStatuses();
        } else if (ss.whatsAppBusinessRadio.isChecked() && FileUtils.fileExists(whatsAppBusinessStatusesPath)) {
            ss.preferences.setWaFolderPath(whatsAppBusinessStatusesPath);
            refreshStatuses();
        } else if (ss.whatsAppBusinessRadio.isChecked() && FileUtils.fileExists(whatsAppBusinessMediaStatusesPath)) {
            ss.preferences.setWaFolderPath(whatsAppBusinessMediaStatusesPath);
            refreshStatuses();
        } else {
            // No source was found. updateRadioSelection resets the radios to the folder still
            // stored in preferences, so the picker matches what is loaded.
            Toast.makeText(ss.getApplicationContext(), R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
            ss.updateRadioSelection();
        }
        // The selector closes in every branch, whether or not a folder was stored.
        ss.waSelectorLayout.setVisibility(View.GONE);
    }

    public final void updateRadioSelection() {
        // The business radio wins only when the stored value is the business package name or one
        // of the two business paths. Any other value, including the standard paths, checks the
        // standard radio. Both selected and checked are set, so the two radios never disagree.
        if (!preferences.getWaFolderPath().equals("com.whatsapp.w4b")
            && !preferences.getWaFolderPath().equals(whatsAppBusinessStatusesPath)
            && !preferences.getWaFolderPath().equals(whatsAppBusinessMediaStatusesPath)
        ) {
            whatsAppBusinessRadio.setSelected(false);
            whatsAppBusinessRadio.setChecked(false);
            whatsAppRadio.setSelected(true);
            whatsAppRadio.setChecked(true);
        } else {
            whatsAppRadio.setSelected(false);
            whatsAppRadio.setChecked(false);
            whatsAppBusinessRadio.setSelected(true);
            whatsAppBusinessRadio.setChecked(true);
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    public void onBackPressed() {
        // Ordinary back only happens when the main toolbar is shown and the select-all toolbar is
        // not visible. Otherwise back leaves selection mode: it swaps the toolbars and clears the
        // selection in both fragments.
        if (toolbar.isShown() && selectAllToolbar.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            selectAllToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            StatusSaverFragment statusFragment;
            synchronized (StatusSaverFragment.class) {
                statusFragment = StatusSaverFragment.instance;
            }
            statusFragment.setAllSelected(false);
            StatusSaverFragment2.instance.setAllSelected(false);
        }
    }

    /**
     * This is called only for changes the activity handles itself. The status bar is restyled
     * because the uiMode night bits may have changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any view exists, so static helpers reached through getInstance see this
        // activity from here on.
        instance = this;
        // preferences must be set before updateRadioSelection and the tooltip check further down,
        // which both read it.
        preferences = PreferenceStore.getInstance(getApplicationContext()); 
        setContentView(R.layout.status_saver_activity);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            isIncognito = extras.getBoolean("IsIncognito");
        }

        setStatusBarMode();

        RelativeLayout rootView = findViewById(R.id.rootView);

        if (isIncognito) {
            rootView.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner_private);
        } else {
            rootView.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner);
        }

        final int themeColor = preferences.isInvertColors() ? ThemeUtils.getInvertedThemeColor(StatusSaverMain.this) : ThemeUtils.getThemeColor(this);

        tooltipLayout = findViewById(R.id.tooltip);

        tabLayout = findViewById(R.id.tab_layout);
        toolbar = findViewById(R.id.toolbar);

        titleText = (TextView) findViewById(R.id.title_saver);
        selectAllToolbar = findViewById(R.id.selected_all);
        selectAllToolbar.setClickable(true);
        // The numeric codes passed to each dispatcher select its action inside that listener
        // class.
        selectAllToolbar.setOnClickListener(new ViewActionClickListener(this, 8));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        waSelectorLayout = findViewById(R.id.waSelector);
        secondWaSelectorLayout = findViewById(R.id.waSelector2);
        whatsAppRadio = findViewById(R.id.radioButtonwa);
        whatsAppBusinessRadio = findViewById(R.id.radioButtonwab);
        confirmButton = findViewById(R.id.btn_confirm);
        secondWaSelectorLayout.setClickable(true);
        confirmButton.setClickable(true);
        confirmButton.setOnClickListener(new ActivityClickListener(this, 6));

        secondWaSelectorLayout.setOnClickListener(new DownloadClickHandler(this, 6));
        // Runs after the radios are found, so the picker starts on the stored folder.
        updateRadioSelection();
        titleText.setClickable(true);
        titleText.setOnClickListener(new app.handlers.DispatchClickListener(this, 9));

        RelativeLayout backButton = toolbar.findViewById(R.id.download_back_button);
        backButton.setOnClickListener(new ActionClickListener(this, 8));

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        tabLayout.setTabTextColors(getResources().getColor(R.color.incognito_grey), getResources().getColor(R.color.app_color));

        // Tab 0 is current statuses and tab 1 is saved ones. StatusPagerAdapter gets the tab
        // count, 2.
        TabLayout.Tab statusTab = tabLayout.newTab();
        statusTab.setText(getResources().getString(R.string.status));
        tabLayout.addTab(statusTab);
        TabLayout.Tab savedTab = tabLayout.newTab();
        savedTab.setText(getResources().getString(R.string.saved));
        tabLayout.addTab(savedTab);

        tabLayout.setVisibility(View.VISIBLE);

        boolean fromDownloads = getIntent().getBooleanExtra("open_downloading", false);

        viewPager = (CustomViewPager) findViewById(R.id.vpPager);

        // A limit of 2 keeps both pages' fragments created, which the refresh and select-all code
        // reach through static instances.
        viewPager.setOffscreenPageLimit(2);

        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        if (fromDownloads) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            viewPager.setCurrentItem(0);
        } else {
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            viewPager.setCurrentItem(0);
        }


        // A positive "TaskId" opens that download task's file. The default 0 skips this.
        // Precondition: getTask must return a task for the id.
        int fileId = getIntent().getIntExtra("TaskId", 0);
        if (fileId > 0) {
            BrowserUtils.openFile(this, DownloadManagerHolder.getInstance(getApplicationContext()).getTask(fileId).filePath);
        }

        // The pager listener keeps the tabs in step with swipes, and onTabSelected keeps the pager
        // in step with tab taps.
        viewPager.addOnPageChangeListener(new StatusSaverPageListener(this));
        tabLayout.addOnTabSelectedListener(this);

        // The tooltip shows on the first launch only, because the flag is set right after it is
        // displayed.
        if (!preferences.isSsTooltips()) {
            tooltipLayout.setVisibility(View.VISIBLE);
            tooltipLayout.setClickable(true);
            tooltipLayout.setOnClickListener(new DispatchClickListener(this, 5));
            preferences.setSsTooltips();
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here, so false lets normal menu processing continue.
        return false;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Uses the same colour scheme as the help screen. In night mode the incognito colour is used
     * whatever isIncognito holds.
     */
    public void setStatusBarMode() {
        // change the status bar color
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (isIncognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(StatusSaverMain.this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(StatusSaverMain.this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(StatusSaverMain.this, R.color.app_main_incognito_color));
                break;
        }
    }

}
