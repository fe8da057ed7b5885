/*
 * Maps a click to one of three static filter handlers on the downloaded-list fragment: action 0
 * calls toggleImagesFilterTap, action 1 toggleOtherFilter, and any other value toggleMusicFilter.
 */
package app.click;

import android.view.View;

public final class FragmentActionListener implements View.OnClickListener {

    public final int action;
    public final DownloadedListFragment fragment;

    public FragmentActionListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.toggleImagesFilterTap(fragment);
                break;
            case 1:
                DownloadedListFragment.toggleOtherFilter(fragment);
                break;
            // Every code above 1, and any negative code, lands here.
            default:
                DownloadedListFragment.toggleMusicFilter(fragment);
                break;
        }
    }
}
