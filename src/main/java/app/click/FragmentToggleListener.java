/*
 * Sends a click to a static handler on the downloaded-list fragment: action 0 calls
 * toggleAppsFilterTap, and any other action calls toggleVideosFilter.
 */
package app.click;

import android.view.View;

public final class FragmentToggleListener implements View.OnClickListener {
    /**
     * Only 0 is tested; every other value selects the default branch.
     */
    public final int action;
    public final DownloadedListFragment fragment;

    public FragmentToggleListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.toggleAppsFilterTap(fragment);
                break;
            default:
                DownloadedListFragment.toggleVideosFilter(fragment);
                break;
        }
    }
}
