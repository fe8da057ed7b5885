/*
 * Dispatches a click to one of three static handlers on the downloaded-list fragment by action
 * code: 0 calls toggleImagesFilter, 1 toggleContent, and every other value toggleDocumentsTap.
 */
package app.click;

import android.view.View;

public final class FragmentPairListener implements View.OnClickListener {

    public final int action;
    public final DownloadedListFragment fragment;

    public FragmentPairListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.toggleImagesFilter(fragment);
                break;
            case 1:
                DownloadedListFragment.toggleContent(fragment);
                break;
            // Unknown codes are not rejected; they run this branch.
            default:
                DownloadedListFragment.toggleDocumentsTap(fragment);
                break;
        }
    }
}
