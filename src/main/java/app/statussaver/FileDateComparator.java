/*
 * Orders File objects newest first by last-modified time: it returns -1 when the first file is
 * newer, 1 when it is older, and 0 when the times are equal.
 */
package app.statussaver;

import java.io.File;
import java.util.Comparator;

public final class FileDateComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        StatusSaverFragment2 unused = StatusSaverFragment2.instance;
        return ((File) obj).lastModified() > ((File) obj2).lastModified() ? -1
                : ((File) obj).lastModified() < ((File) obj2).lastModified() ? 1 : 0;
    }
}
