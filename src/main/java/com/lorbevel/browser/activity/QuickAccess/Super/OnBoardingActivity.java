/*
 * Runs a three-page introduction made of image pages, indicator dots and one action button whose
 * label changes on the last page. onCreate builds the pages, adds one dot per item and registers a
 * page callback that refreshes the dots and the label. advancePage moves the pager forward or,
 * from the last page, opens BrowserMainActivity and closes this activity. The button's clicks go
 * to an ActionClickListener that is given this activity and the pager.
 */
package com.lorbevel.browser.activity.QuickAccess.Super;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.google.android.material.button.MaterialButton;

import app.speeddial.OnboardingAdapter;
import app.click.ActionClickListener;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends AppCompatActivity {

    private OnboardingAdapter adapter;
    private LinearLayout indicatorLayout;
    private MaterialButton actionButton;

    /**
     * Needs adapter, which onCreate sets. With three items, page 1 moves to page 2 with a smooth
     * scroll; on page 2, 2 + 1 is not below 3, so the main screen starts and this activity
     * finishes.
     */
    public static void advancePage(OnBoardingActivity activity, ViewPager2 viewPager2) {
        if (viewPager2.getCurrentItem() + 1 < activity.adapter.getItemCount()) {
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() + 1, true);
        } else {
            activity.startActivity(new Intent(activity.getApplicationContext(),
                    BrowserMainActivity.class));
            activity.finish();
        }
    }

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

        if (position == adapter.getItemCount() - 1) {
            actionButton.setText("Get Started");
        } else {
            actionButton.setText("Next");
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        indicatorLayout = findViewById(R.id.layoutOnboardingIndicators);
        actionButton = findViewById(R.id.buttonOnBoardingAction);

        // Each page is just a drawable resource id, and the list order is the page order.
        List<Integer> onboardingItems = new ArrayList<>();
        onboardingItems.add(R.drawable.video);
        onboardingItems.add(R.drawable.speed);
        onboardingItems.add(R.drawable.private_feature);

        adapter = new OnboardingAdapter(onboardingItems);

        final ViewPager2 onboardingViewPager = findViewById(R.id.onboardingViewPager);
        onboardingViewPager.setAdapter(adapter);

        // The dots start inactive; updateIndicators(0) then marks the first one, switches all dots
        // to the "_two" drawables and sets the "Next" label.
        ImageView[] imageViews = new ImageView[adapter.getItemCount()];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The margins are raw pixels, and one params object serves every dot.
        layoutParams.setMargins(8, 0, 8, 0);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(getApplicationContext());
            imageViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.onboarding_indicator_inactive));
            imageViews[i].setLayoutParams(layoutParams);
            indicatorLayout.addView(imageViews[i]);
        }

        updateIndicators(0);

        onboardingViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(final int position) {
                updateIndicators(position);
            }
        });

        actionButton.setOnClickListener(new ActionClickListener(5, this, onboardingViewPager));
    }
}
