/*
 * Redraws every row of the shared downloading adapter on each connectivity change, ignoring the
 * new state.
 */
package app.download.ui;

import com.lorbevel.browser.receiver.NetworkReceiver;

final class NetworkChangeReceiver extends NetworkReceiver {
    @Override
    public void onConnectivityChanged(boolean z) {
        if (DownloadingFragment2.adapter != null) {
            DownloadingFragment2.adapter.notifyDataSetChanged();
        }
    }
}
