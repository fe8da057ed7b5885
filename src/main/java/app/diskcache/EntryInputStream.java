package app.diskcache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a DiskStore entry (getFD gives its descriptor).
 */
public final class EntryInputStream extends FileInputStream {
    EntryInputStream(File file) throws FileNotFoundException {
        super(file);
    }
}
