/*
 * Callback contract for reacting when a download is deleted or retried.
 */
package app.click;

import com.lorbevel.browser.beans.DownloadBean;

public interface DownloadActionListener {
    void onDownloadDeleted(DownloadBean download);

    void onDownloadRetried(DownloadBean download);

}
