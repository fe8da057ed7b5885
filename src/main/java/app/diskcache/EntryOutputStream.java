package app.diskcache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a DiskStore entry into a temporary file; commit makes it the entry, release drops what
 * was not committed.
 */
public final class EntryOutputStream extends FileOutputStream {
    private final File temporary;
    private final File target;
    private boolean committed;

    EntryOutputStream(File temporary, File target) throws FileNotFoundException {
        super(temporary);
        this.temporary = temporary;
        this.target = target;
    }

    public void commit() throws IOException {
        close();
        target.delete();
        if (!temporary.renameTo(target)) {
            throw new IOException("cannot store " + target);
        }
        committed = true;
    }

    public void release() {
        try {
            close();
        } catch (IOException ignored) {
        }
        if (!committed) {
            temporary.delete();
        }
    }
}
