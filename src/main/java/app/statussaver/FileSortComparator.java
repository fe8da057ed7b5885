/*
 * Orders elements in one of two ways, fixed by the mode given at construction. Mode 0 casts both
 * arguments to File and puts the newer lastModified time first. Any other mode casts them to
 * RankedItem and sorts by ascending rank, then by name.
 */
package app.statussaver;

import ranking.RankedItem;

import java.io.File;
import java.util.Comparator;

public final class FileSortComparator implements Comparator
{
    public final int mode;

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode)
        {
            case 0:

            StatusSaverFragment instance = StatusSaverFragment.instance;
            File file1 = (File) first;
            // Descending order: times 200 and 100 return -1, so the file with time 200 comes
            // first.
            if (file1.lastModified() > ((File) second).lastModified()) {
                return -1;
            }
            if (file1.lastModified() < ((File) second).lastModified()) {
                return 1;
            }
            return 0;

            default:

                RankedItem firstItem = (RankedItem) first;
                RankedItem secondItem = (RankedItem) second;
                int result = Integer.compare(firstItem.rank, secondItem.rank);
                return result == 0 ? firstItem.name.compareTo(secondItem.name) : result;
        }
    }

    public FileSortComparator(int mode) {
        this.mode = mode;
    }
}
