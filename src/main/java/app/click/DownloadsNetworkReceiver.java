/*
 * Refreshes the downloads list on every connectivity change, and does nothing while the static
 * adapter is null because no DownloadsFragment view exists.
 */
package app.click;

import com.lorbevel.browser.receiver.NetworkReceiver;

final class DownloadsNetworkReceiver extends NetworkReceiver {

    DownloadsNetworkReceiver() {
    }

    @Override
    public final void onConnectivityChanged(boolean connected) {
        if (DownloadsFragment.adapter != null) {
            DownloadsFragment.adapter.notifyDataSetChanged();
        }

    }
}
