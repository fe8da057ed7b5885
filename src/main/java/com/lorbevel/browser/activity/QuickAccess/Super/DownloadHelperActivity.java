/*
 * Shows a three-page download help guide in a ViewPager2, with a row of indicator dots and an
 * action hint that appears only on the second page. onCreate reads the incognito extra and colors
 * the status bar from it and from the night-mode setting. It then builds the page data, creates
 * one dot per adapter item and registers a page callback that calls updateIndicators on each page
 * change. finish is overridden so that closing the screen plays a slide transition.
 */
package com.lorbevel.browser.activity.QuickAccess.Super;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.beans.DownloadHelperBeans;

import app.speeddial.DownloadHelperAdapter;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadHelperActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    /**
     * Holds this activity; onCreate uses it to read the help strings.
     */
    private DownloadHelperActivity activity;
    private LinearLayout indicatorLayout, actionIndicatorLayout;
    private DownloadHelperAdapter adapter;
    /**
     * True only when the launching intent sets "IsIncognito"; false when that extra, or every
     * extra, is missing.
     */
    private boolean incognito;

    @SuppressLint("SetTextI18n")
    private void updateIndicators(int position) {
        int childCount = indicatorLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.onboarding_indicator_active_two));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.onboarding_indicator_inactive_two));
            }
        }

        if (position == 1) {
            actionIndicatorLayout.setVisibility(View.VISIBLE);
        } else {
            actionIndicatorLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public final void finish() {
        super.finish();
        // Called right after super.finish so the slide applies to this closing.
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_helper);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            incognito = extras.getBoolean("IsIncognito");
        }

        activity = this;

        // Only the night bits of uiMode are compared; an undefined night mode matches neither case
        // and leaves the window as the theme set it.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    // Incognito in day mode uses the incognito color and plain light icons.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons on a white bar,
                    // exists from API 23, so older versions get a light grey bar instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;

            // Night mode uses the incognito color whether or not incognito is set.
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                break;
        }

        indicatorLayout = findViewById(R.id.layoutOnboardingIndicators);
        actionIndicatorLayout = findViewById(R.id.action_indication_layout);

        ImageView backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(new ActionClickListener(this, 4));

        List<DownloadHelperBeans> downloadHelperBeans = new ArrayList<>();
        downloadHelperBeans.add(new DownloadHelperBeans(R.drawable.download_help_1, activity.getResources().getString(R.string.help_download_heading_1), activity.getResources().getString(R.string.help_download_title_1), activity.getResources().getString(R.string.help_download_sub_title_1)));
        downloadHelperBeans.add(new DownloadHelperBeans(R.drawable.download_help_2, activity.getResources().getString(R.string.help_download_heading_2), activity.getResources().getString(R.string.help_download_title_2), activity.getResources().getString(R.string.help_download_sub_title_2)));
        // The third page has an empty heading.
        downloadHelperBeans.add(new DownloadHelperBeans(R.drawable.download_help_3, "", activity.getResources().getString(R.string.help_download_title_3), activity.getResources().getString(R.string.help_download_sub_title_3)));

        adapter = new DownloadHelperAdapter(downloadHelperBeans);

        final ViewPager2 onboardingViewPager = findViewById(R.id.onboardingViewPager);
        onboardingViewPager.setAdapter(adapter);

        // One dot per adapter item, three here. Each dot starts with the plain inactive drawable,
        // and updateIndicators(0) replaces it right away with the "_two" drawables.
        ImageView[] imageViews = new ImageView[adapter.getItemCount()];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The margins are raw pixels, and every dot shares this one params object.
        layoutParams.setMargins(8, 0, 8, 0);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(getApplicationContext());
            imageViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.onboarding_indicator_inactive));
            imageViews[i].setLayoutParams(layoutParams);
            indicatorLayout.addView(imageViews[i]);
        }

        updateIndicators(0);

        // Keeps the dots and the action hint in step with swipes; the first state was already set
        // by updateIndicators(0).
        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(final int position) {
                updateIndicators(position);
            }
        });
    }
}
