/*
 * Orders download entries by ascending modified time, using the compareTo of the values
 * getModifiedTime returns.
 */
package app.click;

import com.lorbevel.browser.beans.DownloadBean;

import java.util.Comparator;

final class ModifiedTimeComparator implements Comparator<DownloadBean> {
    @Override
    public int compare(DownloadBean first, DownloadBean second) {
        return first.getModifiedTime().compareTo(second.getModifiedTime());
    }
}
