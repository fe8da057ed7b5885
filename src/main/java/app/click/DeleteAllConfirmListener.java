/*
 * Confirm button for deleting every download. Each bean goes through the fragment's static
 * adapter, then the fragment is rebuilt and the dialog is closed.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.beans.DownloadBean;

import java.util.ArrayList;

final class DeleteAllConfirmListener implements View.OnClickListener {

    final DownloadsFragment fragment;
    final Dialog dialog;

    DeleteAllConfirmListener(DownloadsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment fragment = this.fragment;
        // A reference to the same list the fragment handed to the adapter in onCreateView.
        ArrayList downloads = fragment.downloads;
        // The adapter removes each bean from the same list, so the loop walks a copy.
        for (Object download : new ArrayList(downloads)) {
            DownloadsFragment.adapter.deleteDownload((DownloadBean) download);
        }
        // Detaching and reattaching in one transaction destroys and recreates the fragment's view.
        // onCreateView then reloads the list from DownloadTracker and builds a fresh adapter.
        FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
        transaction.detach(fragment);
        transaction.attach(fragment);
        transaction.commit();
        this.dialog.dismiss();
    }
}
