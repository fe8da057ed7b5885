/*
 * Handles three kinds of click from the downloaded-list fragment. Action 0 opens
 * DownloadHelperActivity, action 1 calls toggleOtherFilterTap, and any other value calls
 * toggleMusicFilterTap. The launch branch builds the same intent, with request code 41, as the
 * default branch of DownloadHelperClickListener.
 */
package app.click;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.DownloadHelperActivity;

import fastweb.browser.mini.R;

public final class StartDownloadHelperListener implements View.OnClickListener {

    public final int action;
    public final DownloadedListFragment fragment;

    public StartDownloadHelperListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                Intent downloadHelperIntent = new Intent(fragment.getActivity(), DownloadHelperActivity.class);
                Bundle bundle = new Bundle();
                // Passes the host activity's isIncognito flag as an extra, so the host must be a
                // BBDownloadActivity or the cast fails.
                bundle.putBoolean("IsIncognito", ((BBDownloadActivity) fragment.requireActivity()).isIncognito);
                downloadHelperIntent.putExtras(bundle);
                fragment.startActivityForResult(downloadHelperIntent, 41);
                // Applies the custom enter and exit animations to the launch just started.
                fragment.requireActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;
            case 1:
                DownloadedListFragment.toggleOtherFilterTap(fragment);
                break;
            default:
                DownloadedListFragment.toggleMusicFilterTap(fragment);
                break;
        }
    }
}
