/*
 * Turns clicks across many screens into calls on the screen, adapter or snackbar stored as target.
 * The action code, 0 to 12 plus a default for any other value, decides both the cast applied to
 * target and the operation, so the pair passed to the constructor must match. Most branches
 * delegate to a static helper on the target's class. A few act directly: going back, finishing,
 * dismissing, or starting a web-view screen.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Download.DownloadsProActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.ManageSpaceActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.SpeedDialActivity;
import com.lorbevel.browser.activity.Settings.AdBlockSettings;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusImageSliderActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.WelcomeActivity;
import com.lorbevel.browser.activity.adBlockController.AdBlockerClearAc;
import com.google.android.material.snackbar.Snackbar;

import fastweb.browser.mini.R;
import browser.search.SearchSuggestions;
import app.speeddial.HomeAdapter;
import app.browser.web.BrowserChromeClient;

public final class DispatchClickListener implements View.OnClickListener {
    // Selects which click action this instance runs
    public final int action;
    /**
     * Typed only by the branch that reads it, so an instance built with a code and a mismatched
     * object fails with ClassCastException when clicked.
     */
    public final Object target;

    public DispatchClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                BrowserMainActivity.refreshFromStatic((BrowserMainActivity) this.target);
                return;
            case 1:
                DownloadsProActivity activity = (DownloadsProActivity) this.target;
                int DEFAULT_TAB = DownloadsProActivity.DEFAULT_TAB;
                // Goes back as if the system back button were pressed, leaving it to the
                // activity's own back handling to decide what closes.
                activity.onBackPressed();
                return;
            case 2:
                FullScreenWebViewActivity.handleCloseAction((FullScreenWebViewActivity) this.target);
                return;
            case 3:
                ManageSpaceActivity.resetChecks((ManageSpaceActivity) this.target);
                return;
            case 4:
                // The clicked view is forwarded because the save helper takes it as its second
                // argument.
                SpeedDialActivity.saveSpeedDial((SpeedDialActivity) this.target, view);
                return;
            case 5:
                HomeAdapter.openDownloads((HomeAdapter) this.target);
                return;
            case 6:
                ComponentActivity activity2 = (AdBlockSettings) this.target;
                activity2.onBackPressed();
                return;
            case 7:
                ClearDataActivity.openAllDataDialog((ClearDataActivity) this.target);
                return;
            case 8:
                StatusImageSliderActivity activity3 = (StatusImageSliderActivity) this.target;
                int DEFAULT_POSITION = StatusImageSliderActivity.DEFAULT_POSITION;
                // Finishing closes the image slider and returns to whichever screen started it.
                activity3.finish();
                return;
            case 9:
                StatusSaverMain.showWaSelector((StatusSaverMain) this.target);
                return;
            case 10:
                SearchSuggestions.dismissAndOpen((SearchSuggestions) this.target);
                return;
            case 11:
                WelcomeActivity activity4 = (WelcomeActivity) this.target;
                int DEFAULT_CODE = WelcomeActivity.DEFAULT_CODE;
                // The title comes from string resources, so it follows the device language.
                String termsConditions = activity4.getResources().getString(R.string.terms_conditions);
                Intent intent = new Intent(activity4.getApplicationContext(), WebViewActivity.class);
                // These three extras give the web-view screen its page address, its title, and a
                // false title-update flag.
                intent.putExtra("webview_url", "https://app.example/privacy/privacy_policy.html");
                intent.putExtra("webview_title", termsConditions);
                intent.putExtra("webview_title_update", false);
                // Started from the activity rather than from the application context, so no
                // new-task flag is needed.
                activity4.startActivity(intent);
                return;
            case 12:
                AdBlockerClearAc.animateClearCount((AdBlockerClearAc) this.target);
                return;
            default:
                // Any code above 12 treats target as a Snackbar and dismisses it.
                Snackbar snackbar = (Snackbar) this.target;
                int DEFAULT_STATE = BrowserChromeClient.DEFAULT_STATE;
                snackbar.dismiss();
                return;
        }
    }
}
