/*
 * Sends a click to a static handler on the downloaded-list fragment: action 0 calls
 * toggleAppsFilter, and any other action calls toggleVideosFilterTap.
 */
package app.click;

import android.view.View;

public final class FragmentSwitchListener implements View.OnClickListener {

    public final int action;
    public final DownloadedListFragment fragment;

    public FragmentSwitchListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.toggleAppsFilter(fragment);
                break;
            // Any nonzero code, positive or negative, reaches this branch.
            default:
                DownloadedListFragment.toggleVideosFilterTap(fragment);
                break;
        }
    }
}
