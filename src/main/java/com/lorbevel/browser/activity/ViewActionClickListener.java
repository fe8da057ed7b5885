/*
 * Shared click listener whose actionId selects a branch and whose target is cast to the type that
 * branch needs, so a mismatched pair throws ClassCastException on click. Ids 0 to 10 each have a
 * branch, and every other id opens a new tab through TabManagerFragment.
 */
package com.lorbevel.browser.activity;

import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.activity.Sites.SitesActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash;

import app.download.ui.MultiDownloadAdapter;
import fastweb.browser.mini.R;
import browser.search.SearchSuggestions;
import app.settings.fragment.AboutFragment;
import app.settings.fragment.ClearDataFragment;
import app.tabs.TabManagerFragment;

public final class ViewActionClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so one instance always runs the same branch.
     */
    public final int actionId;

    public final Object target;

    public ViewActionClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
                BrowserMainActivity.openTabsFromMenu((BrowserMainActivity) target);
                break;
            case 1:
                MultiDownloadAdapter.openDownloads((MultiDownloadAdapter) target);
                break;
            case 2: {
                // The intent is built from the application context but started from the activity
                // itself. It carries the terms string as its title and the same fixed URL as the
                // about screen's policy link.
                FirstTimeUsersActivity activity = (FirstTimeUsersActivity) target;
                String title = activity.getResources().getString(R.string.terms_conditions);
                Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
                intent.putExtra("webview_url", "https://privacy.example/policy.html");
                intent.putExtra("webview_title", title);
                intent.putExtra("webview_title_update", false);
                activity.startActivity(intent);
                break;
            }
            case 3: {
                NewsActivity activity = (NewsActivity) target;
                // Ends the tooltip chain that ProgressRunnable action 2 continues: the country
                // tooltip is hidden and the tooltips are not shown again.
                activity.countryTooltip.setVisibility(View.GONE);
                activity.prefs.enableNewsTooltips();
                break;
            }
            // Ids 4, 7 and 8 all route the click to the target activity's onBackPressed.
            case 4:
                ((HomeSettingContainerActivity) target).onBackPressed();
                break;
            case 5:
                AboutFragment.onVersionTapped((AboutFragment) target);
                break;
            case 6:
                ClearDataFragment.onClearClicked((ClearDataFragment) target);
                break;
            case 7:
                ((SitesActivity) target).onBackPressed();
                break;
            case 8:
                ((StatusSaverMain) target).onBackPressed();
                break;
            case 9:
                StatusSaverSplash.promptStorageAccess((StatusSaverSplash) target);
                break;
            // Does the same as MultiActionClickListener id 5: hides the search suggestions.
            case 10:
                ((SearchSuggestions) target).hideSuggestions();
                break;
            // Negative ids and ids above 10 land here.
            default:
                TabManagerFragment.openNewTab((TabManagerFragment) target);
                break;
        }
    }

}
