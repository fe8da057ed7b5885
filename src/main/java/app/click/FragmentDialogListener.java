/*
 * Forwards a click to one of three static methods on the downloaded-list fragment, chosen by the
 * action code given at construction: 0 calls toggleZipFilter, 1 toggleDownloadedList, and anything
 * else toggleDocumentsFilter.
 */
package app.click;

import android.view.View;

public final class FragmentDialogListener implements View.OnClickListener {

    public final int action;
    public final DownloadedListFragment fragment;

    public FragmentDialogListener(DownloadedListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.toggleZipFilter(fragment);
                break;
            case 1:
                DownloadedListFragment.toggleDownloadedList(fragment);
                break;
            // Any value other than 0 or 1 reaches this branch.
            default:
                DownloadedListFragment.toggleDocumentsFilter(fragment);
                break;
        }
    }
}
