/*
 * Shows downloads in two tabs, Downloaded and Downloading, which a TabLayout and a CustomViewPager
 * keep in step through each other's listeners. onCreate reads the incognito flag and sets the
 * status bar and background from it and from night mode. It then builds the views and, on Android
 * 6.0 and later, asks for storage write permission. Static helpers, called from
 * DownloadClickHandler and the popup controls, open the entered text in BrowserMainActivity. A
 * back press first restores the toolbar and tabs when they are hidden, and leaves the screen only
 * when the toolbar is already shown.
 */
package com.lorbevel.browser.activity.Download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.view.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import fastweb.browser.mini.R;

import java.util.Map;

import app.download.ui.DownloadPagerAdapter;
import app.handlers.DispatchClickListener;
import permissions.PermissionCallback;
import permissions.PermissionHandler;

public class DownloadsProActivity extends ThemableBrowserActivity implements TabLayout.OnTabSelectedListener, PermissionHandler {

    /**
     * Read from the IsIncognito extra in onCreate; it picks the background and status bar colours,
     * and stays false when the intent has no extras.
     */
    boolean isIncognito;
    /**
     * Page index 0, the Downloaded tab, is shown unless the intent asks for the Downloading tab.
     */
    public static final int DEFAULT_TAB = 0;
    private DownloadPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private Toolbar selectAllToolbar;
    /**
     * Package-visible so that DownloadClickHandler and UrlEditorActionListener can show and hide
     * the keyboard; it is set in onCreate and is null before that.
     */
    InputMethodManager inputMethodManager;
    CustomViewPager viewPager;
    TabLayout tabLayout;

    @SuppressLint("RestrictedApi")
    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);

        toolbar = findViewById(R.id.toolbar);
        selectAllToolbar = findViewById(R.id.select_all);
        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null on the next lines.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        RelativeLayout backButton = toolbar.findViewById(R.id.download_back_button);
        backButton.setOnClickListener(new DispatchClickListener(this, 1));

        tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.app_color));
        tabLayout.setTabTextColors(this.getResources().getColor(R.color.incognito_grey), this.getResources().getColor(R.color.app_color));
        // Tabs are added in this order, so tab 0 is Downloaded and tab 1 is Downloading, matching
        // the pager positions.
        TabLayout.Tab f1 = tabLayout.newTab();
        f1.setText("Downloaded");
        tabLayout.addTab(f1);
        f1 = tabLayout.newTab();
        f1.setText("Downloading");
        tabLayout.addTab(f1);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // When this extra is true, tab and pager both start at index 1; otherwise they start at
        // DEFAULT_TAB.
        boolean openDownloading = getIntent().getBooleanExtra("open_downloading", false);

        viewPager = (CustomViewPager) findViewById(R.id.vpPager);
        // With two pages, a limit of 2 keeps both pages alive while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(2);

        // The adapter gets the tab count, 2, so it has to be created after both tabs are added.
        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        if (openDownloading) {
            tabLayout.getTabAt(1).select();
            viewPager.setCurrentItem(1);
        } else {
            tabLayout.getTabAt(DEFAULT_TAB).select();
            viewPager.setCurrentItem(DEFAULT_TAB);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//Callback when the page is being scrolled.
                // Swiping between pages is allowed only while the main toolbar is visible, so the
                // pager stays on its page while the toolbar is hidden.
                viewPager.setPagingEnabled(toolbar.getVisibility() == View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {//Called when the scroll state changes.
            }

            @Override
            public void onPageSelected(int position) {//This method will be invoked when a new page becomes selected.
                // Keeps the tab strip in line with a swipe; selecting a tab that is already
                // selected goes to onTabReselected, which does nothing, so the two listeners don't
                // keep calling each other.
                viewPager.setCurrentItem(position, false);
                tabLayout.getTabAt(position).select();
            }
        });

        // Listen for tab selection
        tabLayout.addOnTabSelectedListener(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Status bar colours are worked out again on each configuration change, for example when
        // night mode is switched.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloads_activity);
        // getExtras returns null when the intent has no extras, so isIncognito then keeps its
        // default of false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            isIncognito = bundle.getBoolean("IsIncognito");
        setStatusBarMode();

        LinearLayout rootView = findViewById(R.id.rootView);
        if (isIncognito)
            rootView.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner_private);
        else
            rootView.setBackgroundResource(R.drawable.custom_fullscreen_rounded_corner);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        FloatingActionButton fab = findViewById(R.id.fab);
        // Kind 0 makes this button open the URL popup; the button is hidden right after it is
        // wired up.
        fab.setOnClickListener(new DownloadClickHandler(this, 0));
        fab.setVisibility(View.GONE);

        initViews();

        // Runtime permissions exist from Android 6.0; request code 1 comes back to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the text as typed, empty text included, and sends it as SearchKey with OpenNewTab set
     * to true. The keyboard is hidden with the clicked view's window token before the browser
     * starts. Then the popup is dismissed and the activity finished, so going back does not return
     * to this screen.
     */
    public static void openUrlFromPopup(DownloadsProActivity downloadsActivity, EditText enterDownloadElement, Dialog dialog, View view) {
        String UriSearch = enterDownloadElement.getText().toString();
        Intent browserIntentUrl = new Intent(downloadsActivity, BrowserMainActivity.class);
        browserIntentUrl.putExtra("OpenNewTab", true);
        browserIntentUrl.putExtra("SearchKey", UriSearch);
        downloadsActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        downloadsActivity.startActivity(browserIntentUrl);
        dialog.dismiss();
        downloadsActivity.finish();
    }

    /**
     * Hides the keyboard through the input view's window token before dismissing the dialog.
     */
    public static void closePopup(DownloadsProActivity downloadsActivity, Dialog dialog, View inputText) {
        downloadsActivity.inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        dialog.dismiss();
    }

    /**
     * The pages are built again whether the permission was granted or denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Setting the same adapter again makes the pager rebuild its pages.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void OnPermissionResult(int requestCode, boolean isGranted, PermissionCallback callback, Map<String, Object> objectMap) {

        // Below Android 6.0 the callback is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callback.onPermissionResult(requestCode, isGranted, objectMap);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager when a tab is tapped; together with onPageSelected this keeps both
        // widgets on the same index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void onBackPressed() {

        // isShown is false when the toolbar or any of its ancestors is not visible; that state is
        // undone here instead of the screen being closed.
        if (!toolbar.isShown()) {
            selectAllToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setPagingEnabled(true);
            // Setting the adapter again and notifying it rebuilds both pages once the toolbar is
            // back.
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();

            // Both cases do the same thing; for example, with tab 1 selected, tab 1 is selected
            // again and the pager goes to page 1, so the pager matches the tab after the adapter
            // is set again.
            int currentTab = tabLayout.getSelectedTabPosition();

            switch (currentTab) {
                case 0:
                    tabLayout.getTabAt(currentTab).select();
                    viewPager.setCurrentItem(currentTab);
                    break;
                case 1:
                    tabLayout.getTabAt(currentTab).select();
                    viewPager.setCurrentItem(currentTab);
                    break;
            }
        } else {
            super.onBackPressed();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false, so no menu item is handled here.
        return false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void setStatusBarMode() {
        // Keeps only the night-mode bits; UI_MODE_NIGHT_UNDEFINED matches neither case, and then
        // the status bar is left as it is.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                // In night mode, normal and incognito screens both get the incognito colour, and
                // the light status bar flag is cleared.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                if(isIncognito) {
                    // Below Android 6.0 both branches fall back to light grey, because
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // The light status bar flag gives dark icons on the white bar; setting
                        // visibility this way replaces any flags set earlier.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }

                break;
        }
    }   //END setStatusBarMode
}
