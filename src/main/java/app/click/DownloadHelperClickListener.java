/*
 * Handles two kinds of click from the downloaded-list fragment. Action 0 calls toggleZipFilterTap,
 * and any other action opens DownloadHelperActivity, carrying over whether the host activity is
 * incognito.
 */
package app.click;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.DownloadHelperActivity;

import fastweb.browser.mini.R;

public final class DownloadHelperClickListener implements View.OnClickListener {
    public final int action;
    public final DownloadedListFragment fragment;

    public DownloadHelperClickListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.toggleZipFilterTap(fragment);
                break;
            default:
                Intent downloadHelperIntent = new Intent(fragment.getActivity(), DownloadHelperActivity.class);
                Bundle bundle = new Bundle();
                // The cast needs the fragment to be hosted by BBDownloadActivity, and
                // requireActivity throws if the fragment is detached.
                bundle.putBoolean("IsIncognito", ((BBDownloadActivity) fragment.requireActivity()).isIncognito);
                downloadHelperIntent.putExtras(bundle);
                // The launch is started from the fragment with request code 41, so the result
                // comes back to the fragment's own onActivityResult.
                fragment.startActivityForResult(downloadHelperIntent, 41);
                fragment.requireActivity().overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                break;
        }

    }
}
