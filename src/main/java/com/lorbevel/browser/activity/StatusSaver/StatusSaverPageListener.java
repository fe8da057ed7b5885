package com.lorbevel.browser.activity.StatusSaver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.statussaver.StatusSaverFragment;
import app.statussaver.StatusSaverFragment2;

import java.util.Objects;

/**
 * Keeps StatusSaverMain's pager, tabs and fragment selection in step with page changes.
 */
final class StatusSaverPageListener implements ViewPager.i_2 {
    final StatusSaverMain mainActivity;

    @Override
    public final void c(int scrollState) {
    }

    @Override
    public final void b(float offset, int pixelOffset) {
        // Passes true only while the toolbar is VISIBLE (0).
        mainActivity.viewPager.K(mainActivity.toolbar.getVisibility()==0);
    }

    @Override
    public final void d(int position) {
        mainActivity.viewPager.D(position, false);
        TabLayout.f tabView = mainActivity.tabLayout.j(position);
        // Fails fast with NullPointerException if no tab exists at position.
        Objects.requireNonNull(tabView);
        tabView.k();
        StatusSaverFragment fragment;
        // The fragment instance is read under a lock on StatusSaverFragment.class.
        synchronized (StatusSaverFragment.class) {
            fragment = StatusSaverFragment.instance;
        }
        // Any page change clears the selection in both fragments, so a selection never carries
        // across tabs.
        fragment.setAllSelected(false);
        StatusSaverFragment2.instance.setAllSelected(false);
    }

    StatusSaverPageListener(StatusSaverMain paramStatusSaverMain) {
        this.mainActivity = paramStatusSaverMain;
    }
}
