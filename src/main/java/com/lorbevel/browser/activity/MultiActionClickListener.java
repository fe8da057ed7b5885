/*
 * One click listener class serves several screens. actionId picks the behaviour, and target is
 * cast to the type that branch expects, so a listener must be built with a target matching its id
 * or the click throws ClassCastException. Ids 0 to 6 have their own branches, and every other
 * value falls to the video downloader's back handling.
 */
package com.lorbevel.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.HomeSettings.HomeSettingContainerActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.Sites.HistoryListAdapter;
import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;

import app.media.BookmarkAdapter;
import fastweb.browser.mini.R;
import panel.BrowserPanel;
import browser.search.SearchSuggestions;
import app.settings.fragment.AboutFragment;
import app.tabs.TabManagerFragment;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int actionId;

    /**
     * Untyped owner of the action, cast separately in each branch of onClick.
     */
    public final Object target;

    public MultiActionClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: {
                BrowserPanel panel = ((BrowserMainActivity) target).browserPanel;
                // The main activity's panel may be null, in which case the click is ignored.
                if (panel != null) {
                    panel.onButtonClick();
                }
                break;
            }
            case 1: {
                // The two activity checks below are separate ifs. Each opens the same fixed URL in
                // WebViewActivity and differs only in the title: a string resource for
                // SettingsActivity, the literal "Privacy Policy" for HomeSettingContainerActivity.
                Fragment fragment = (AboutFragment) target;
                if (fragment.getActivity() instanceof SettingsActivity) {
                    SettingsActivity activity = (SettingsActivity) fragment.getActivity();
                    if (activity != null) {
                        String title = activity.getResources()
                                .getString(R.string.fragment_about_policyText_message);
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("webview_url", "https://privacy.example/policy.html");
                        intent.putExtra("webview_title", title);
                        intent.putExtra("webview_title_update", false);
                        activity.startActivity(intent);
                    }
                }
                if (fragment.getActivity() instanceof HomeSettingContainerActivity) {
                    Context activity = (HomeSettingContainerActivity) fragment.getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("webview_url", "https://privacy.example/policy.html");
                        intent.putExtra("webview_title", "Privacy Policy");
                        intent.putExtra("webview_title_update", false);
                        activity.startActivity(intent);
                    }
                }
                // A fragment hosted by any other activity ends here with nothing opened.
                break;
            }
            case 2:
                ((SettingsActivity) target).onBackPressed();
                break;
            case 3:
                BookmarkAdapter.confirmDelete((BookmarkAdapter) target);
                break;
            case 4:
                HistoryListAdapter.showDeleteDialog((HistoryListAdapter) target);
                break;
            case 5:
                ((SearchSuggestions) target).hideSuggestions();
                break;
            case 6:
                TabManagerFragment.showDeleteAllDialog((TabManagerFragment) target);
                break;
            default:
                // The default branch also passes the clicked view along, unlike the other
                // branches.
                VideoDownloaderActivity.onBackClick((VideoDownloaderActivity) target, v);
                break;
        }
    }
}
