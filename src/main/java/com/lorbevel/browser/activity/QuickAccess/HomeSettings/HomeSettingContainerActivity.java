/*
 * Shows one settings screen inside a container layout, chosen by the string extra "FRAGMENT TAG"
 * on the launching intent. onCreate adds the matching fragment to the back stack under a name, so
 * a single screen gives a back stack count of 1, and onBackPressed uses that count to choose
 * between finishing and popping. setContainerTitle lets other code change the header text once
 * onCreate has found the title view.
 */
package com.lorbevel.browser.activity.QuickAccess.HomeSettings;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.activity.ViewActionClickListener;

import app.settings.fragment.AboutFragment;
import app.settings.fragment.ClearDataFragment;
import app.settings.fragment.DebugSettingsFragment;

import fastweb.browser.mini.R;

public class HomeSettingContainerActivity extends AppCompatActivity {

    public static final int defaultValue = 0;

    private TextView titleView;

    /**
     * After the default handling runs, one remaining entry finishes the activity, more than one
     * pops another entry, and none passes the press to the default handling again.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_setting_container);

        titleView = findViewById(R.id.home_settings_container_title);
        LinearLayout backButton = findViewById(R.id.home_settings_container_back_layout);

        // Only "About", "Clear" and "Debug" add a fragment. Any other tag, or none, leaves the
        // container empty.
        String fragmentTag = getIntent().getStringExtra("FRAGMENT TAG");
        // A switch on a null String throws NullPointerException, so a missing extra is mapped to
        // the empty string, which matches no case.
        switch (fragmentTag != null ? fragmentTag : "") {
            case "About":
                AboutFragment aboutFragment = new AboutFragment();

                FragmentTransaction transactionAbout = getSupportFragmentManager().beginTransaction();
                // replace swaps out whatever fragment the container currently holds.
                transactionAbout.replace(R.id.home_settings_container, aboutFragment, null);
                // Recording the transaction is what lets onBackPressed see a back stack count of 1
                // for this screen; the other two cases follow the same pattern.
                transactionAbout.addToBackStack("About Settings");
                transactionAbout.commit();
                break;

            case "Clear":
                ClearDataFragment clearFragment = new ClearDataFragment();

                FragmentTransaction transactionClear = getSupportFragmentManager().beginTransaction();
                transactionClear.replace(R.id.home_settings_container, clearFragment, null);
                transactionClear.addToBackStack("Clear History Settings");
                transactionClear.commit();
                break;

            case "Debug":
                DebugSettingsFragment debugClear = new DebugSettingsFragment();

                FragmentTransaction transactionDebug = getSupportFragmentManager().beginTransaction();
                transactionDebug.replace(R.id.home_settings_container, debugClear, null);
                transactionDebug.addToBackStack("Debug Settings");
                transactionDebug.commit();
                break;

        }

        backButton.setOnClickListener(new ViewActionClickListener(this, 4));
    }

    /**
     * Works only after onCreate, because titleView is null until then.
     */
    public final void setContainerTitle(String title) {
        titleView.setText(title);
    }
}
