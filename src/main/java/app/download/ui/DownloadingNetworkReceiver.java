/*
 * On any connectivity change, redraws every row of the fragment's shared static adapter, once that
 * adapter has been created.
 */
package app.download.ui;

import com.lorbevel.browser.receiver.NetworkReceiver;

final class DownloadingNetworkReceiver extends NetworkReceiver {

	@Override
	public final void onConnectivityChanged(final boolean connected) {
		if (DownloadingFragment3.adapter != null) {
			DownloadingFragment3.adapter.notifyDataSetChanged();
		}
	}
}
