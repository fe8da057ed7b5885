/*
 * Hosts the ad-block settings screens and supplies the engine provider and settings storage the
 * fragments ask for. onCreate retains the shared provider, reads an incognito flag from the
 * launching intent, tints the status bar and shows the general settings fragment; onDestroy
 * releases the provider, so retain and release pair over the activity's life. The fragments call
 * back here to open the whitelisted-domains page and to validate new entries. setStatusBarMode
 * follows the current night-mode setting and runs on create and on each configuration change
 * delivered here.
 */
package com.lorbevel.browser.adblock;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;
import org.adblockplus.libadblockplus.android.settings.BaseSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.GeneralSettingsFragment;
import org.adblockplus.libadblockplus.android.settings.WhitelistedDomainsSettingsFragment;

public class AdBlockSettingsActivity extends AppCompatActivity implements BaseSettingsFragment.Provider,
        GeneralSettingsFragment.Listener, WhitelistedDomainsSettingsFragment.Listener {
    /**
     * Set only from the "IsIncognito" extra in onCreate and stays false when the intent has no
     * extras; setStatusBarMode uses it to pick incognito colors.
     */
    boolean isIncognito;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reapplies the status bar colors so a switch between light and dark mode takes effect.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the release in onDestroy, so the provider stays retained while this activity
        // exists.
        AdblockHelper.get().getProvider().retain(true);
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            isIncognito = b.getBoolean("IsIncognito");
        }

        // Must come after isIncognito is read, because the light-mode colors branch on it.
        setStatusBarMode();


        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so Back from this page leaves the activity.
        transaction.replace(android.R.id.content, GeneralSettingsFragment.newInstance(), null);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdblockHelper.get().getProvider().release();
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onAdblockSettingsChanged(final BaseSettingsFragment fragment) {
        fragment.getSettings().toString();
    }

    @Override
    public void onWhitelistedDomainsClicked(final GeneralSettingsFragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, WhitelistedDomainsSettingsFragment.newInstance(), null);
        // Added to the back stack so Back returns to the general settings page.
        transaction.addToBackStack("WhitelistedDomainsSettingsFragment");
        transaction.commit();
    }

    @Override
    public boolean isValidDomain(final WhitelistedDomainsSettingsFragment fragment,
                                 final String domain, final AdblockSettings settings) {
        // Accepts any non-empty string with no format check: "x" passes, while "" and null are
        // rejected.
        return domain != null && domain.length() > 0;
    }

    @Override
    public AdblockEngineProvider getAdblockEngineProvider() {
        return AdblockHelper.get().getProvider();
    }

    @Override
    public AdblockSettingsStorage getAdblockSettingsStorage() {
        return AdblockHelper.get().getStorage();
    }
    public void setStatusBarMode() {
        // Masking keeps only the night bits. If the result is UI_MODE_NIGHT_UNDEFINED, neither
        // case matches and the status bar is left as it is.
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're using the light theme
                if (isIncognito) {
                    // The else branch below M uses light gray, since the light-icon flag needs API
                    // 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(Color.parseColor("#353639"));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        // ORs into the current flags so that other system UI flags already set are
                        // kept.
                        int view = getWindow().getDecorView().getSystemUiVisibility();
                        //set status bar to light
                        view |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        // set status background white
                        getWindow().getDecorView().setSystemUiVisibility(view);
                        getWindow().setStatusBarColor(Color.WHITE);
                    } else {
                        // light status bar icons are unavailable, use a grey background
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;
        }
    }
}
