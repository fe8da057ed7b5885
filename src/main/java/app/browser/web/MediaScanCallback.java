/*
 * Completion callback for media scans; it ignores the scanned path and URI.
 */
package app.browser.web;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String str, Uri uri) {
    }
}
