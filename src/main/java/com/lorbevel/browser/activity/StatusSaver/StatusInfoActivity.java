/*
 * Shows a three-page help walkthrough in a ViewPager2 with a row of dot indicators. onCreate
 * styles the status bar from night mode and the incognito extra, builds three DownloadHelperBeans
 * pages from drawables and strings, and gives them to OnboardingAdapter. It then adds one
 * ImageView dot per adapter item, and updateIndicators marks the dot for the selected page, both
 * at start and on every page change. An extra action hint is visible only on the third page.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.beans.DownloadHelperBeans;

import fastweb.browser.mini.R;

import app.statussaver.OnboardingAdapter;

import java.util.ArrayList;
import java.util.List;

public class StatusInfoActivity extends AppCompatActivity {


    /**
     * Self-reference used for the resource lookups that build the pages.
     */
    private StatusInfoActivity activity;
    public static final int DEFAULT_PAGE = 0;
    private OnboardingAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private LinearLayout actionIndicationLayout;
    /**
     * Read from the "IsIncognito" extra. It stays false when the intent has no extras.
     */
    private boolean isIncognito;

    @SuppressLint("SetTextI18n")
    private void updateIndicators(int position) {
        final int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_active_two));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_inactive_two));
            }
        }
        // Index 2 is the last of the three pages. INVISIBLE keeps the hint's space in the layout,
        // so the layout does not shift between pages.
        if (position == 2) {
            actionIndicationLayout.setVisibility(View.VISIBLE);
        } else {
            actionIndicationLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_info);

        Bundle extras = getIntent().getExtras();

        if (extras != null){
            isIncognito = extras.getBoolean("IsIncognito");
        }

        activity = StatusInfoActivity.this;

        // Only the night bits of uiMode are compared. An undefined night mode matches neither case
        // and leaves the window's status bar as the theme sets it.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (isIncognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // SYSTEM_UI_FLAG_VISIBLE clears the light-status-bar flag, so light icons
                        // show on the incognito colour.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(StatusInfoActivity.this, R.color.app_main_incognito_color));
                    } else {
                        // The light-status-bar flag needs API 23, so older versions get a light
                        // gray bar in both branches.
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // The light-status-bar flag gives dark icons, which stay readable on the
                        // white bar.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(StatusInfoActivity.this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // In night mode the incognito colour is used whatever isIncognito holds.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(StatusInfoActivity.this, R.color.app_main_incognito_color));
                break;
        }

        indicatorLayout = findViewById(R.id.layoutOnboardingIndicators);
        actionIndicationLayout = findViewById(R.id.action_indication_layout);
        final ImageView imageView = findViewById(R.id.image_back);
        // The back image goes through ActionClickListener with code 7. That class decides what the
        // code does.
        imageView.setOnClickListener(new ActionClickListener(this, 7));


        // List order is page order. The third entry is the page whose selection shows the action
        // hint.
        final List<DownloadHelperBeans> onboardingItemList = new ArrayList<>();
        onboardingItemList.add(new DownloadHelperBeans(
                R.drawable.wahelp_1,
                activity.getResources().getString(R.string.help_download_heading_1),
                activity.getResources().getString(R.string.wahelp_title_1),
                activity.getResources().getString(R.string.wahelp_sub_title_1)
                ));
        onboardingItemList.add(new DownloadHelperBeans(
                R.drawable.wahelp_2,
                activity.getResources().getString(R.string.help_download_heading_2),
                activity.getResources().getString(R.string.wahelp_title_2),
                activity.getResources().getString(R.string.wahelp_sub_title_2)
        ));
        onboardingItemList.add(new DownloadHelperBeans(
                R.drawable.wahelp_3,
                activity.getResources().getString(R.string.help_download_heading_3),
                activity.getResources().getString(R.string.wahelp_title_3),
                activity.getResources().getString(R.string.wahelp_sub_title_3)
        ));



        pagerAdapter = new OnboardingAdapter(onboardingItemList);

        // Set up the onboarding view pager
        final ViewPager2 onboardingViewPager = findViewById(R.id.onboardingViewPager);
        onboardingViewPager.setAdapter(pagerAdapter);

        // Set up the onboarding view pager indicators
        final int itemCount = pagerAdapter.getItemCount();
        // One LayoutParams object is shared by every dot. The margins are 8 raw pixels on each
        // side, not dp.
        final ImageView[] indicatorItems = new ImageView[itemCount];
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(8, 0, 8, 0);
        for (int i = 0; i < itemCount; i++) {
            indicatorItems[i] = new ImageView(getApplicationContext());
            // Dots start with the plain inactive drawable. updateIndicators then replaces every
            // one with the "_two" variants.
            indicatorItems[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_indicator_inactive));
            indicatorItems[i].setLayoutParams(layoutParams);
            indicatorLayout.addView(indicatorItems[i]);
        }

        // Initial selection
        updateIndicators(DEFAULT_PAGE);

        // Listener for the change page selection event
        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // The selected position goes straight to updateIndicators.
            @Override
            public void onPageSelected(int position) {
                // Position is the index of the newly selected page, 0 to 2.
                updateIndicators(position);
            }
        });
    }
}
